/*
 * Builds the base request from ConfigInfo, signs it with the action name "Logout", adds the user
 * id, and posts it through HttpTask. The listener gets whatever code the server returns, with no
 * success test here.
 */
package cn.welleno.sdk.common.task;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import cn.welleno.api.UserInfo;
import cn.welleno.sdk.common.ConfigInfo;
import cn.welleno.sdk.common.SdkBaseInfo;
import cn.welleno.sdk.gosdk.task.HttpTask;
import cn.welleno.sdk.gosdk.util.Utils;

/**
 * 通知Go服务器用户已注销：服务器应答回调onFinish，网络或数据错误回调onFail
 */
public class UserLogoutTask extends HttpTask
{
    private static final String URL = "http://i.sdkvendor.example/interface_v2.php?c=IGoGame&m=IUserLogout";

    public static UserLogoutTask newInstance()
    {
        return new UserLogoutTask();
    }

    public void doRequest(Context context, ConfigInfo configInfo, UserInfo userInfo, final UserLogoutListener listener)
    {
        SdkBaseInfo info = new SdkBaseInfo(configInfo.getGoAppid(), configInfo.getChannelId(),
                String.valueOf(configInfo.getUsesdk()));
        info.MD5("Logout", configInfo.getGoAppKey());
        JSONObject json = info.toJson();
        try
        {
            // If put fails, the error is only logged and the request is still sent, without
            // userId.
            json.put("userId", userInfo.getUserId());
        }
        catch (JSONException e)
        {
            Utils.showLog(Utils.ERROE, "GoGameSDK", "UserLogoutTask:" + e.getMessage());
        }
        post(URL, json.toString(), new Reply()
        {
            @Override
            public void onReply(int code, String msg, JSONObject reply)
            {
                // Every server code, success or not, is passed through unchanged; interpreting it
                // is left to the listener.
                listener.onFinish(code, msg);
            }

            @Override
            public void onError(int code, String msg)
            {
                listener.onFail(code, msg);
            }
        });
    }
}
