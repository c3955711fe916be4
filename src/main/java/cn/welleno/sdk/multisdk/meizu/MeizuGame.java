package cn.welleno.sdk.multisdk.meizu;

import android.content.Context;

import cn.welleno.sdk.common.ConfigInfo;
import cn.welleno.sdk.multisdk._360.common.ChannelGame;

import meizusdk.MeizuSdk;

/**
 * Meizu (usesdk 9): the shared channel adapter over the Meizu SDK.
 */
public class MeizuGame extends ChannelGame {

	public MeizuGame(Context context, ConfigInfo configBean) {
		super(configBean, new MeizuSdk(configBean.getAppid()));
	}
}
