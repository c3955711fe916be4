/*
 * Application subclass whose onCreate runs the platform's own setup first and then passes a debug
 * message to Utils.showLog saying the host app extends it.
 */
package cn.welleno.api;

import android.app.Application;

import cn.welleno.sdk.gosdk.util.Utils;

/**
 * 需要扩充的Application
 *
 */
public class GoGameApplication extends Application {
    public static final String TAG = "GoGameSDK";

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.showLog(Utils.DEBUG, TAG,
                "has extend GoGameApplication");
    }
}
