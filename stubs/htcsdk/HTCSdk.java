// Stand-in for the HTC game SDK: its sign-in and billing, in the shape the channels share (channelsdk.ChannelSdk).
package htcsdk;

import channelsdk.ChannelSdk;

public class HTCSdk extends ChannelSdk {

	public HTCSdk(String appId) {
		super("HTC", appId);
	}
}
