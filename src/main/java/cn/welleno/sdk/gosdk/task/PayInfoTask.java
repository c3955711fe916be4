/*
 * Posts a caller-built order request through HttpTask.post. On code 1 it passes the reply's
 * orderNo to the listener, while other codes and local errors go to onGotFail.
 */
package cn.welleno.sdk.gosdk.task;

import android.content.Context;

import org.json.JSONObject;

/**
 * 向Go服务器申请订单号，code为1时回调订单号（应答中没有订单号时为null）
 */
public class PayInfoTask extends HttpTask
{
	public static PayInfoTask newInstance()
	{
		return new PayInfoTask();
	}

	public void doRequest(Context context, String url, String jsonData, final PayInfoListener listener)
	{
		post(url, jsonData, new Reply()
		{
			@Override
			public void onReply(int code, String msg, JSONObject json)
			{
				if (code == 1)
				{
					// With no orderNo key the listener gets null, so callers must check it before
					// use.
					listener.onGotOrderNumber(json.optString("orderNo", null));
				}
				else
				{
					listener.onGotFail(code, msg);
				}
			}

			@Override
			public void onError(int code, String msg)
			{
				listener.onGotFail(code, msg);
			}
		});
	}
}
