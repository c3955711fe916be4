// Stand-in for the Xiaomi game SDK: its sign-in and billing, in the shape the channels share (channelsdk.ChannelSdk).
package misdk;

import channelsdk.ChannelSdk;

public class MISdk extends ChannelSdk {

	public MISdk(String appId) {
		super("MI", appId);
	}
}
