/*
 * Lets a channel swap the logged-in account, given the current player, and report through the
 * listener.
 */
package cn.welleno.sdk.common.sdkInterface;

import android.content.Context;

import cn.welleno.api.ResultListener;
import cn.welleno.api.UserInfo;

/**
 * 支持切换账号的渠道
 */
public interface MultiSDKSwitchAccountInterface
{
    void switchAccount(Context context, UserInfo userInfo, ResultListener listener);
}
