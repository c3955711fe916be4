/*
 * Adds a dismiss that skips a null or hidden dialog. show is inherited unchanged.
 */
package cn.welleno.sdk.multisdk._360.common;

import android.app.ProgressDialog;

/**
 * 渠道等待框：show与gosdk的等待框相同
 */
public class ProgressUtil extends cn.welleno.sdk.gosdk.util.ProgressUtil
{
	/**
	 * 关闭等待框，未创建（null）时不做处理
	 */
	public static void dismiss(ProgressDialog pd)
	{
		if (pd != null && pd.isShowing())
		{
			pd.dismiss();
		}
	}
}
