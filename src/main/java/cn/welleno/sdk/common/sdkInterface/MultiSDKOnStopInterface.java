/*
 * Start and stop hooks for channels that need them.
 */
package cn.welleno.sdk.common.sdkInterface;

import android.content.Context;

/**
 * 需要onStart/onStop的渠道
 */
public interface MultiSDKOnStopInterface
{
    void onStart(Context context);

    void onStop(Context context);
}
