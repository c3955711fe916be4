/*
 * Posts a caller-built JSON login body to a caller-given URL through HttpTask.post. It turns every
 * server reply into an SdkUserInfo, whatever its code, and only local errors reach onGotFail.
 */
package cn.welleno.sdk.common.task;

import android.content.Context;

import org.json.JSONObject;

import cn.welleno.sdk.common.SdkUserInfo;
import cn.welleno.sdk.gosdk.task.HttpTask;

/**
 * 用户登录请求：应答解析为SdkUserInfo（code为1时isValid()为true）
 */
public class UserInfoTask extends HttpTask
{
    public static UserInfoTask newInstance()
    {
        return new UserInfoTask();
    }

    public void doRequest(Context context, String url, String jsonData, final UserInfoListener listener)
    {
        post(url, jsonData, new Reply()
        {
            @Override
            public void onReply(int code, String msg, JSONObject json)
            {
                // No code check here, so callers must test isValid() themselves, as LoginView
                // does.
                listener.onGotUserInfo(new SdkUserInfo(json));
            }

            @Override
            public void onError(int code, String msg)
            {
                listener.onGotFail(code, msg);
            }
        });
    }
}
