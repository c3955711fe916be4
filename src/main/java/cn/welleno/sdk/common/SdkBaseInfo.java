/*
 * Holds the fields every server request starts with and turns them into JSON. MD5 must be called
 * before toJson; otherwise action, time and sign stay null and are left out of the JSON.
 */
package cn.welleno.sdk.common;

import org.json.JSONException;
import org.json.JSONObject;

import cn.welleno.sdk.gosdk.util.Utils;

/**
 * 发往Go服务器的请求基本信息，sign = MD5(appId + action + time + appKey)
 */
public class SdkBaseInfo
{
    private String appId;
    private String channelId;
    private String usesdk;
    private String action;
    private String time;
    private String sign;

    public SdkBaseInfo(String goAppid, String channelId, String usesdk)
    {
        this.appId = goAppid;
        this.channelId = channelId;
        this.usesdk = usesdk;
    }

    /**
     * 签名
     * 
     * @param action
     *            请求动作
     * @param goAppKey
     *            Go平台的APPKEY
     */
    public void MD5(String action, String goAppKey)
    {
        this.action = action;
        // Seconds, not milliseconds: a clock reading of 1234567 ms gives time 1234.
        this.time = String.valueOf(System.currentTimeMillis() / 1000);
        // The key is only mixed into the hash and is never stored or sent; appId abc, action
        // GetOrder, time 1234 and key k hash the text abcGetOrder1234k.
        this.sign = Utils.md5Hex(appId + action + time + goAppKey);
    }

    public JSONObject toJson()
    {
        JSONObject json = new JSONObject();
        try
        {
            json.put("appId", appId);
            json.put("channelId", channelId);
            json.put("usesdk", usesdk);
            json.put("action", action);
            json.put("time", time);
            json.put("sign", sign);
        }
        catch (JSONException e)
        {
            Utils.showLog(Utils.ERROE, SdkUtil.TAG, "toJson:" + e.getMessage());
        }
        return json;
    }

    public String toJsonStr()
    {
        return toJson().toString();
    }
}
