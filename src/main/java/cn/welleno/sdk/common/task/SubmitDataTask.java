/*
 * Sends role data (user id, nickname, grade, zone id and name) built from UserInfo and ConfigInfo
 * through HttpTask.post. The reply is checked on the UI thread: code 1 is parsed into a
 * GameCenterInfo, which is stored in the session before the listener hears of it. Any other code,
 * and any network or parse error, goes to onGotFail with the code and message unchanged.
 */
package cn.welleno.sdk.common.task;

import android.content.Context;

import org.json.JSONObject;

import cn.welleno.api.UserInfo;
import cn.welleno.sdk.common.ConfigInfo;
import cn.welleno.sdk.gosdk.bean.GameCenterInfo;
import cn.welleno.sdk.gosdk.bean.UserInfoBean;
import cn.welleno.sdk.gosdk.task.HttpTask;
import cn.welleno.sdk.gosdk.util.MySession;

/**
 * 提交角色数据，取回游戏中心配置（浮标、公告），存入MySession "GameCenterInfo"
 */
public class SubmitDataTask extends HttpTask
{
    private static final String URL = "http://i.sdkvendor.example/interface_v2.php?c=IGoGame&m=IGameCenter";

    /** 最近一次提交的区服id */
    public static int myzoneId;

    public static SubmitDataTask newInstance()
    {
        return new SubmitDataTask();
    }

    public void doRequest(Context context, UserInfo userInfo, ConfigInfo configInfo, final SubmitDataListener listener)
    {
        // Set before the request is sent, so myzoneId changes even if the request later fails;
        // being static, it is shared by every instance.
        myzoneId = userInfo.getZoneId();
        UserInfoBean bean = new UserInfoBean(configInfo.getGoAppid(), configInfo.getChannelId(),
                String.valueOf(configInfo.getUsesdk()));
        bean.setUserId(userInfo.getUserId());
        bean.setNickName(userInfo.getNickName());
        bean.setGame_grade(String.valueOf(userInfo.getGame_grade()));
        bean.setZoneId(String.valueOf(userInfo.getZoneId()));
        bean.setZoneName(userInfo.getZoneName());
        bean.MD5("GameCenter", configInfo.getGoAppKey());
        post(URL, bean.toJsonStr(), new Reply()
        {
            @Override
            public void onReply(int code, String msg, JSONObject json)
            {
                // Only code 1 counts as success; a reply with, say, code 0 still arrives in
                // onReply but is routed to onGotFail.
                if (code == 1)
                {
                    GameCenterInfo info = new GameCenterInfo(json);
                    // Stored before the callback, so code run from onSubmitFinish can already read
                    // it from MySession.
                    MySession.getSession().put("GameCenterInfo", info);
                    listener.onSubmitFinish(info);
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
