/*
 * Binds the shared channel adapter to this channel's SDK, built from the configured app id. It
 * forwards nothing else.
 */
package cn.welleno.sdk.multisdk.go2324;

import android.content.Context;

import cn.welleno.sdk.common.ConfigInfo;
import cn.welleno.sdk.multisdk._360.common.ChannelGame;

import go2324sdk.Go2324Sdk;

/**
 * 2324 (usesdk 14): the shared channel adapter over the 2324 SDK.
 */
public class Go2324Game extends ChannelGame {

	public Go2324Game(Context context, ConfigInfo configBean) {
		super(configBean, new Go2324Sdk(configBean.getAppid()));
	}
}
