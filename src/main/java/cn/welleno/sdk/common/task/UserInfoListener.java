/*
 * Result of a Go login request: a parsed SdkUserInfo, or a local network or parse failure code and
 * message.
 */
package cn.welleno.sdk.common.task;

import cn.welleno.sdk.common.SdkUserInfo;

/**
 * Go服务器登录结果，在UI线程回调
 */
public interface UserInfoListener
{
    void onGotUserInfo(SdkUserInfo userInfo);

    void onGotFail(int code, String msg);
}
