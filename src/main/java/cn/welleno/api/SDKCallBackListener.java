/*
 * Receives channel events as a numeric code with a message.
 */
package cn.welleno.api;

/**
 * 渠道事件回调（切换账号2006、退出账号2007）
 */
public interface SDKCallBackListener {
    void onCallBack(int code, String msg);
}
