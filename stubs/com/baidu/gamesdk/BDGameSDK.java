// Stand-in for the Baidu game SDK. Init succeeds; login signs in an account made for that login;
// pay always ends cancelled (-30). Callbacks come on the main Looper.
package com.baidu.gamesdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.baidu.platformsdk.PayOrderInfo;

import java.util.UUID;

public class BDGameSDK {
    private static final String TAG = "BDGameSDK";
    private static String uid;
    private static String accessToken;

    public static void init(Activity activity, BDGameSDKSetting setting, final IResponse<Void> listener) {
        Log.i(TAG, "init " + setting.getAppID());
        post(new Runnable() {
            public void run() {
                listener.onResponse(0, "初始化成功", null);
            }
        });
    }

    public static void getAnnouncementInfo(Activity activity) {
    }

    public static void setSessionInvalidListener(IResponse<Void> listener) {
    }

    public static void setSuspendWindowChangeAccountListener(IResponse<Void> listener) {
    }

    public static void login(final IResponse<Void> listener) {
        post(new Runnable() {
            public void run() {
                uid = "bd_" + System.currentTimeMillis();
                accessToken = UUID.randomUUID().toString();
                Log.i(TAG, "login " + uid);
                listener.onResponse(0, "登录成功", null);
            }
        });
    }

    public static String getLoginAccessToken() {
        return accessToken;
    }

    public static String getLoginUid() {
        return uid;
    }

    public static void showFloatView(Activity activity) {
    }

    public static void closeFloatView(Activity activity) {
    }

    public static void pay(final PayOrderInfo order, String extra, final IResponse<PayOrderInfo> listener) {
        Log.i(TAG, "pay " + order);
        post(new Runnable() {
            public void run() {
                listener.onResponse(-30, "取消支付", order);
            }
        });
    }

    public static void destroy() {
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
