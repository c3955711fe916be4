/*
 * Core contract for a channel: each call reports its outcome through the listener it is given,
 * login and pay through ResultListener and logout through the event listener.
 */
package cn.welleno.sdk.common.sdkInterface;

import android.content.Context;

import cn.welleno.api.PayInfo;
import cn.welleno.api.ResultListener;
import cn.welleno.api.SDKCallBackListener;
import cn.welleno.api.UserInfo;

/**
 * 各渠道必须实现的接口：登录、支付、退出
 */
public interface MultiSDKInterface
{
    void login(Context context, ResultListener listener);

    void pay(Context context, PayInfo payInfo, ResultListener listener);

    void logout(Context context, UserInfo userInfo, SDKCallBackListener listener);
}
