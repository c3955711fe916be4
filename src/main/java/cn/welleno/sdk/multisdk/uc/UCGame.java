package cn.welleno.sdk.multisdk.uc;

import android.content.Context;

import cn.welleno.sdk.common.ConfigInfo;
import cn.welleno.sdk.multisdk._360.common.ChannelGame;

import ucsdk.UCSdk;

/**
 * UC (usesdk 4 and 15): the shared channel adapter over the UC SDK.
 */
public class UCGame extends ChannelGame {

	public UCGame(Context context, ConfigInfo configBean) {
		super(configBean, new UCSdk(configBean.getAppid()));
	}
}
