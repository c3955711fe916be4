// Stand-in for the YSDK entry point (QQ / WeChat sign-in). login() signs in an account made for that
// login on the chosen platform and reports it to the user listener on the main Looper.
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.UUID;

public class YSDKApi {
    private static final String TAG = "YSDKApi";
    private static UserListener userListener;

    public static void onCreate(Activity activity) {
        Log.i(TAG, "onCreate");
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static void setBuglyListener(BuglyListener listener) {
    }

    public static void setUserListener(UserListener listener) {
        userListener = listener;
    }

    /**
     * No QQ or WeChat sign-in runs: the result is made here, and it is dropped if setUserListener
     * was never called.
     */
    public static void login(ePlatform platform) {
        final UserLoginRet ret = new UserLoginRet(UUID.randomUUID().toString());
        ret.flag = 0;
        ret.platform = platform.val();
        ret.open_id = "ysdk_" + System.currentTimeMillis();
        ret.pf = "desktop_m_" + platform.name().toLowerCase();
        ret.pf_key = UUID.randomUUID().toString();
        Log.i(TAG, "login " + platform + " open_id=" + ret.open_id);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (userListener != null)
                    userListener.OnLoginNotify(ret);
            }
        });
    }

    public static void logout() {
        Log.i(TAG, "logout");
    }

    public static boolean switchUser(boolean useWakeupAccount) {
        return false;
    }

    /**
     * Writes nothing into ret and returns the platform it already holds, unlike YSDK, which fills
     * ret with the last saved login.
     */
    public static int getLoginRecord(UserLoginRet ret) {
        return ret.platform;
    }

    public static boolean handleIntent(Intent intent) {
        return false;
    }
}
