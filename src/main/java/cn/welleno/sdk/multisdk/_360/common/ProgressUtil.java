package cn.welleno.sdk.multisdk._360.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 渠道等待框
 */
public class ProgressUtil
{
	/**
	 * @param titleRes
	 *            标题字符串资源，0为无标题
	 * @param msgResId
	 *            提示字符串资源
	 */
	public static ProgressDialog show(Context context, int titleRes, int msgResId,
			DialogInterface.OnCancelListener listener)
	{
		ProgressDialog pd = new ProgressDialog(context);
		if (titleRes != 0)
		{
			pd.setTitle(titleRes);
		}
		pd.setMessage(context.getString(msgResId));
		pd.setCancelable(true);
		pd.setOnCancelListener(listener);
		pd.show();
		return pd;
	}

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
