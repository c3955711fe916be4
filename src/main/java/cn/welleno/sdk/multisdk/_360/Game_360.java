package cn.welleno.sdk.multisdk._360;

import android.content.Context;

import cn.welleno.sdk.common.ConfigInfo;
import cn.welleno.sdk.multisdk._360.common.ChannelGame;

import sdk360.Sdk360;

/**
 * 360 (usesdk 3): the shared channel adapter over the 360 SDK.
 */
public class Game_360 extends ChannelGame {

	public Game_360(Context context, ConfigInfo configBean) {
		super(configBean, new Sdk360(configBean.getAppid()));
	}
}
