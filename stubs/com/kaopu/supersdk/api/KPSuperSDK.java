// Stand-in for the Kaopu super SDK. Auth always succeeds; login signs in a test account with an
// openid and token made for that login; payment always ends unpaid (onPayCancle). Callbacks come on
// the main Looper.
package com.kaopu.supersdk.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.kaopu.supersdk.callback.KPAuthCallBack;
import com.kaopu.supersdk.callback.KPLoginCallBack;
import com.kaopu.supersdk.callback.KPLogoutCallBack;
import com.kaopu.supersdk.callback.KPPayCallBack;
import com.kaopu.supersdk.model.UserInfo;
import com.kaopu.supersdk.model.params.PayParams;

import java.util.Map;

public class KPSuperSDK {
    private static final String TAG = "KPSuperSDK";
    private static boolean login;

    public static void startGuide(Context context) {
    }

    public static void auth(Activity activity, Map<String, String> config, final KPAuthCallBack callBack) {
        Log.i(TAG, "auth " + config);
        post(new Runnable() {
            public void run() {
                callBack.onAuthSuccess();
            }
        });
    }

    public static void registerLogoutCallBack(KPLogoutCallBack callBack) {
    }

    public static void login(Activity activity, final KPLoginCallBack callBack) {
        long now = System.currentTimeMillis();
        final UserInfo user = new UserInfo("kp" + now, "kp-token-" + now, "kp-openid-" + now);
        Log.i(TAG, "login " + user.getOpenid());
        post(new Runnable() {
            public void run() {
                login = true;
                callBack.onLoginSuccess(user);
            }
        });
    }

    public static boolean isLogin() {
        return login;
    }

    public static void pay(Activity activity, PayParams params, final KPPayCallBack callBack) {
        Log.i(TAG, "pay " + params);
        post(new Runnable() {
            public void run() {
                callBack.onPayCancle();
            }
        });
    }

    public static void showFloatView(Context context) {
    }

    public static void closeFloatView(Context context) {
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
