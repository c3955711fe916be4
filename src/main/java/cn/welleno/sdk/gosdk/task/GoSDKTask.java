/*
 * Posts a caller-built JSON body to a caller-given URL through HttpTask.post. Every server reply's
 * code and message go to onGameActivation, whatever the code; network and parse errors go to
 * onGotFail.
 */
package cn.welleno.sdk.gosdk.task;

import android.content.Context;

import org.json.JSONObject;

/**
 * 游戏激活、提交角色数据
 */
public class GoSDKTask extends HttpTask
{
	public static GoSDKTask newInstance()
	{
		return new GoSDKTask();
	}

	public void doRequest(Context context, String url, String jsonData, final GoSDKListener listener)
	{
		post(url, jsonData, new Reply()
		{
			@Override
			public void onReply(int code, String msg, JSONObject json)
			{
				listener.onGameActivation(code, msg);
			}

			@Override
			public void onError(int code, String msg)
			{
				listener.onGotFail(code, msg);
			}
		});
	}
}
