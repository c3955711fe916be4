// Stand-in for the Meizu game SDK: its sign-in and billing, in the shape the channels share (channelsdk.ChannelSdk).
package meizusdk;

import channelsdk.ChannelSdk;

public class MeizuSdk extends ChannelSdk {

	public MeizuSdk(String appId) {
		super("Meizu", appId);
	}
}
