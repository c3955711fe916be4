/*
 * Lets a channel be given the listener for its account events.
 */
package cn.welleno.sdk.common.sdkInterface;

import cn.welleno.api.SDKCallBackListener;

/**
 * 渠道切换账号等事件回调
 */
public interface MultiSDKCallBackInterface
{
    void setCallBackListener(SDKCallBackListener listener);
}
