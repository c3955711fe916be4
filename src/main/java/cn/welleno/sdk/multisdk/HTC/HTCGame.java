package cn.welleno.sdk.multisdk.HTC;

import android.content.Context;

import cn.welleno.sdk.common.ConfigInfo;
import cn.welleno.sdk.multisdk._360.common.ChannelGame;

import htcsdk.HTCSdk;

/**
 * HTC (usesdk 21): the shared channel adapter over the HTC SDK.
 */
public class HTCGame extends ChannelGame {

	public HTCGame(Context context, ConfigInfo configBean) {
		super(configBean, new HTCSdk(configBean.getAppid()));
	}
}
