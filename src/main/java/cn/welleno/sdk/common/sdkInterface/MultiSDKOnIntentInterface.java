/*
 * Passes a new activity intent on to a channel.
 */
package cn.welleno.sdk.common.sdkInterface;

import android.content.Intent;

/**
 * 需要onNewIntent的渠道
 */
public interface MultiSDKOnIntentInterface
{
    void onIntent(Intent intent);
}
