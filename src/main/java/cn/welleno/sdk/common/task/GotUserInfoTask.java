/*
 * Exchanges a channel session id and channel user id for a Go user. It fills an SdkUserInfo from
 * ConfigInfo, the two channel values and the device code. It then hands the JSON string to the
 * inherited UserInfoTask.doRequest, so the listener gets the parsed reply on the UI thread.
 */
package cn.welleno.sdk.common.task;

import android.content.Context;

import cn.welleno.sdk.common.ConfigInfo;
import cn.welleno.sdk.common.SdkUserInfo;
import cn.welleno.sdk.gosdk.util.Utils;

/**
 * 用渠道登录凭证向Go服务器换取Go用户
 */
public class GotUserInfoTask extends UserInfoTask
{
    private static final String URL = "https://i.sdkserver.example/interface_v2.php?c=IOtherGame&m=IGameActivation";

    public static GotUserInfoTask newInstance()
    {
        return new GotUserInfoTask();
    }

    /**
     * @param sid
     *            渠道的session id或token
     * @param uin
     *            渠道的用户id
     */
    public void doRequest(Context context, ConfigInfo configInfo, String sid, String uin, UserInfoListener listener)
    {
        SdkUserInfo info = new SdkUserInfo(configInfo.getGoAppid(), configInfo.getChannelId(),
                String.valueOf(configInfo.getUsesdk()));
        info.setSessionId(sid);
        info.setUin(uin);
        info.setPhoneMd5Code(Utils.getPhoneCode(context));
        // MD5 runs after every field is set and before toJsonStr, so the serialized string is
        // built from the finished object.
        info.MD5("LogoutOther", configInfo.getGoAppKey());
        doRequest(context, URL, info.toJsonStr(), listener);
    }
}
