/*
 * Shows a cancelable progress dialog with an optional title and returns it, so the caller can
 * dismiss it when the work ends.
 */
package cn.welleno.sdk.gosdk.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 等待框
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
		// Title id 0 means no title, as LoginView passes.
		if (titleRes != 0)
		{
			pd.setTitle(titleRes);
		}
		pd.setMessage(context.getString(msgResId));
		pd.setCancelable(true);
		// The listener may be null; a back-press cancel then only closes the dialog.
		pd.setOnCancelListener(listener);
		pd.show();
		return pd;
	}
}
