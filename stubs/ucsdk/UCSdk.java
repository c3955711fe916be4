// Stand-in for the UC game SDK: its sign-in and billing, in the shape the channels share (channelsdk.ChannelSdk).
package ucsdk;

import channelsdk.ChannelSdk;

public class UCSdk extends ChannelSdk {

	public UCSdk(String appId) {
		super("UC", appId);
	}
}
