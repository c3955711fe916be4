package cn.welleno.sdk.multisdk.mi;

import android.content.Context;

import cn.welleno.sdk.common.ConfigInfo;
import cn.welleno.sdk.multisdk._360.common.ChannelGame;

import misdk.MISdk;

/**
 * Xiaomi (usesdk 12): the shared channel adapter over the Xiaomi SDK.
 */
public class MIGame extends ChannelGame {

	public MIGame(Context context, ConfigInfo configBean) {
		super(configBean, new MISdk(configBean.getAppid()));
	}
}
