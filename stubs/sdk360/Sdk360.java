// Stand-in for the 360 game SDK: its sign-in and billing, in the shape the channels share (channelsdk.ChannelSdk).
package sdk360;

import channelsdk.ChannelSdk;

public class Sdk360 extends ChannelSdk {

	public Sdk360(String appId) {
		super("360", appId);
	}
}
