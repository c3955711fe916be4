// Stand-in for the 2324 game SDK: its sign-in and billing, in the shape the channels share (channelsdk.ChannelSdk).
package go2324sdk;

import channelsdk.ChannelSdk;

public class Go2324Sdk extends ChannelSdk {

	public Go2324Sdk(String appId) {
		super("2324", appId);
	}
}
