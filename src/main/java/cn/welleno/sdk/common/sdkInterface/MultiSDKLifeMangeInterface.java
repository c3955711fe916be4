/*
 * Activity lifecycle hooks a channel implements; each call receives the current context.
 */
package cn.welleno.sdk.common.sdkInterface;

import android.content.Context;

/**
 * 渠道生命周期接口
 */
public interface MultiSDKLifeMangeInterface
{
    void onResume(Context context);

    void onPause(Context context);

    void onDestroy(Context context);
}
