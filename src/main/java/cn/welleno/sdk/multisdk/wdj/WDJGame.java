/*
 * Binds the shared channel adapter to this channel's SDK, built from the configured app id.
 * newInstance only calls the constructor.
 */
package cn.welleno.sdk.multisdk.wdj;

import android.content.Context;

import cn.welleno.sdk.common.ConfigInfo;
import cn.welleno.sdk.multisdk._360.common.ChannelGame;

import wdjsdk.WDJSdk;

/**
 * Wandoujia (usesdk 8): the shared channel adapter over the Wandoujia SDK.
 */
public class WDJGame extends ChannelGame {

	public WDJGame(Context context, ConfigInfo configBean) {
		super(configBean, new WDJSdk(configBean.getAppid()));
	}

	public static WDJGame newInstance(Context context, ConfigInfo configBean) {
		return new WDJGame(context, configBean);
	}
}
