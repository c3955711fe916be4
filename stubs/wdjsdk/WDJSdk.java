// Stand-in for the Wandoujia game SDK: its sign-in and billing, in the shape the channels share (channelsdk.ChannelSdk).
package wdjsdk;

import channelsdk.ChannelSdk;

public class WDJSdk extends ChannelSdk {

	public WDJSdk(String appId) {
		super("WDJ", appId);
	}
}
