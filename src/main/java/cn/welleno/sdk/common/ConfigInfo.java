/*
 * Builds a channel configuration from a loaded sdk.properties set plus the app id and key given at
 * init, and exposes it through getters. A missing properties set or a non-numeric usesdk are the
 * only cases that stop construction with null; any other key may be absent and then reads as null.
 * The debug flag is static, so each build overwrites the one value shared by all instances.
 */
package cn.welleno.sdk.common;

import android.content.Context;

import java.util.Properties;

import cn.welleno.sdk.gosdk.util.Utils;

/**
 * sdk.properties中的渠道配置，加上initSDK传入的Go平台APPID与APPKEY
 */
public class ConfigInfo
{
    private static boolean debug;

    private int usesdk;
    private String goAppid;
    private String goAppKey;
    private String channelId;
    private String appid;
    private String appkey;
    private String appSecret;
    private String gameName;
    private String products;
    private String gameId;
    private String merchantId;
    private String serverSeqNum;
    private String currencyName;
    private double currencyRate;

    /**
     * 根据sdk.properties初始化配置
     * 
     * @return 配置文件缺失或usesdk不是数字时返回null
     */
    public static ConfigInfo initConfigBean(Context context, Properties pro, String appId, String appKey)
    {
        // Null means the file could not be loaded; the error is logged and no config is built.
        if (pro == null)
        {
            Utils.showLog(Utils.ERROE, SdkUtil.TAG, "sdk.properties not found!");
            return null;
        }
        ConfigInfo info = new ConfigInfo();
        try
        {
            // An absent key defaults to empty text, which fails to parse, so usesdk is effectively
            // required; the text is trimmed first, so a value with spaces around 3 gives 3.
            info.usesdk = Integer.parseInt(pro.getProperty("usesdk", "").trim());
        }
        catch (NumberFormatException e)
        {
            Utils.showLog(Utils.ERROE, SdkUtil.TAG, "sdk.properties: usesdk is not a number!");
            return null;
        }
        // Boolean.parseBoolean ignores case, so any text other than true, including a misspelling,
        // turns debug off.
        debug = Boolean.parseBoolean(pro.getProperty("debug", "false").trim());
        info.goAppid = appId;
        info.goAppKey = appKey;
        // These plain getProperty calls give null for absent keys and keep any surrounding spaces,
        // unlike usesdk, debug and currencyrate.
        info.channelId = pro.getProperty("channelid");
        info.appid = pro.getProperty("appid");
        info.appkey = pro.getProperty("appkey");
        info.appSecret = pro.getProperty("appsecret");
        info.gameName = pro.getProperty("gamename");
        info.products = pro.getProperty("products");
        info.gameId = pro.getProperty("gameid");
        info.merchantId = pro.getProperty("merchantid");
        info.serverSeqNum = pro.getProperty("serverseqnum");
        info.currencyName = pro.getProperty("currencyname");
        try
        {
            // A bad rate only logs an error and leaves the rate at 0, so the config is still
            // returned.
            info.currencyRate = Double.parseDouble(pro.getProperty("currencyrate", "0").trim());
        }
        catch (NumberFormatException e)
        {
            Utils.showLog(Utils.ERROE, SdkUtil.TAG, "sdk.properties: currencyrate is not a number!");
        }
        return info;
    }

    public static boolean isDebug()
    {
        return debug;
    }

    public int getUsesdk()
    {
        return usesdk;
    }

    public String getGoAppid()
    {
        return goAppid;
    }

    public String getGoAppKey()
    {
        return goAppKey;
    }

    public String getChannelId()
    {
        return channelId;
    }

    public String getAppid()
    {
        return appid;
    }

    public String getAppkey()
    {
        return appkey;
    }

    public String getAppSecret()
    {
        return appSecret;
    }

    public String getGameName()
    {
        return gameName;
    }

    public String getProducts()
    {
        return products;
    }

    public String getGameId()
    {
        return gameId;
    }

    public String getMerchantId()
    {
        return merchantId;
    }

    public String getServerSeqNum()
    {
        return serverSeqNum;
    }

    public String getCurrencyName()
    {
        return currencyName;
    }

    public double getCurrencyRate()
    {
        return currencyRate;
    }
}
