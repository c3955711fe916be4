/*
 * Serves both sides of the channel login exchange. One constructor starts a request from the base
 * fields, and the setters then fill in the channel's session data; the other constructor reads the
 * server's reply. toJson adds the login fields to the signed base fields, so MD5 should run first,
 * as for any base request. Objects built from a reply have null base fields, and their valid flag
 * comes only from the reply code.
 */
package cn.welleno.sdk.common;

import org.json.JSONException;
import org.json.JSONObject;

import cn.welleno.sdk.gosdk.util.Utils;

/**
 * 渠道登录信息：向Go服务器换取Go用户的请求，以及服务器的应答
 */
public class SdkUserInfo extends SdkBaseInfo
{
    private boolean valid;
    private String sessionId;
    private String uin;
    private String phoneMd5Code;
    private String loginTime;
    private String nickName;
    private String goUserAccount;
    private String goUserId;
    private String token;
    private String userId;
    private String goBuy;
    private String CHANNEL_ID;

    public SdkUserInfo(String goAppid, String channelId, String usesdk)
    {
        super(goAppid, channelId, usesdk);
    }

    /**
     * 解析服务器应答，code为1时有效
     */
    public SdkUserInfo(JSONObject reply)
    {
        // Base fields stay null, so an object built from a reply is for reading and its toJson
        // carries no base fields.
        super(null, null, null);
        // optInt gives 0 for a missing or non-numeric code, so only a code of 1, as a number or as
        // numeric text, marks the reply valid.
        valid = reply.optInt("code") == 1;
        // The null fallback keeps absent fields null instead of the empty string that optString
        // returns by default.
        goUserId = reply.optString("goUserId", null);
        goUserAccount = reply.optString("goUserAccount", null);
        loginTime = reply.optString("loginTime", null);
        userId = reply.optString("userId", null);
        token = reply.optString("token", null);
        sessionId = reply.optString("sessionId", null);
        goBuy = reply.optString("goBuy", null);
        CHANNEL_ID = reply.optString("CHANNEL_ID", null);
    }

    @Override
    public JSONObject toJson()
    {
        JSONObject json = super.toJson();
        try
        {
            // Unset fields are null and drop out of the JSON; nickName, uin and phoneMd5Code come
            // only from their setters, and goBuy and CHANNEL_ID are read from replies but never
            // sent.
            json.put("sessionId", sessionId);
            json.put("uin", uin);
            json.put("phoneMd5Code", phoneMd5Code);
            json.put("loginTime", loginTime);
            json.put("nickName", nickName);
            json.put("goUserAccount", goUserAccount);
            json.put("token", token);
            json.put("userId", userId);
            json.put("goUserId", goUserId);
        }
        catch (JSONException e)
        {
            Utils.showLog(Utils.ERROE, SdkUtil.TAG, "toJson:" + e.getMessage());
        }
        return json;
    }

    public boolean isValid()
    {
        return valid;
    }

    public String getGoUserId()
    {
        return goUserId;
    }

    public void setGoUserId(String goUserId)
    {
        this.goUserId = goUserId;
    }

    public String getGoUserAccount()
    {
        return goUserAccount;
    }

    public void setGoUserAccount(String goUserAccount)
    {
        this.goUserAccount = goUserAccount;
    }

    public String getLoginTime()
    {
        return loginTime;
    }

    public void setLoginTime(String loginTime)
    {
        this.loginTime = loginTime;
    }

    public String getUserId()
    {
        return userId;
    }

    public void setUserId(String userId)
    {
        this.userId = userId;
    }

    public String getToken()
    {
        return token;
    }

    public void setToken(String token)
    {
        this.token = token;
    }

    public String getSessionId()
    {
        return sessionId;
    }

    public void setSessionId(String sessionId)
    {
        this.sessionId = sessionId;
    }

    public String getGoBuy()
    {
        return goBuy;
    }

    public String getCHANNEL_ID()
    {
        return CHANNEL_ID;
    }

    public void setUin(String uin)
    {
        this.uin = uin;
    }

    public void setNickName(String nickName)
    {
        this.nickName = nickName;
    }

    public void setPhoneMd5Code(String phoneMd5Code)
    {
        this.phoneMd5Code = phoneMd5Code;
    }
}
