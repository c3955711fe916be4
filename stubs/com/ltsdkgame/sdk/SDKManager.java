// Stand-in for the Litian SDK. Init always succeeds; login signs in a test account with a token made
// for that login, and getUserInfo answers {"data":{"id":...}} for it; payment always ends unpaid
// (code 0). Callbacks come on the main Looper.
package com.ltsdkgame.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ltsdkgame.sdk.listener.LTCallback;
import com.ltsdkgame.sdk.model.GameUserInfo;

public class SDKManager {
    private static final String TAG = "SDKManager";

    public static void iniSDK(Activity activity, boolean landscape, LTCallback callback) {
        answer(callback, 1, "初始化成功");
    }

    public static void userLogin(Activity activity, LTCallback callback) {
        String token = "lt-token-" + System.currentTimeMillis();
        Log.i(TAG, "userLogin " + token);
        answer(callback, 1, token);
    }

    public static void getUserInfo(String token, LTCallback callback) {
        long id = Long.parseLong(token.substring(token.lastIndexOf('-') + 1)) % 100000000L;
        answer(callback, 1, "{\"code\":1,\"data\":{\"id\":" + id + ",\"username\":\"lt_player\"}}");
    }

    public static void initializeFloatWindow(Activity activity) {
    }

    public static void showFloatWindow() {
    }

    public static void startPay(Activity activity, GameUserInfo user, int money, String title, String notifyUrl,
            String orderNo, LTCallback callback) {
        Log.i(TAG, "startPay money=" + money + " title=" + title + " orderNo=" + orderNo + " " + user);
        answer(callback, 0, "未支付");
    }

    public static void submitZoneInfo(GameUserInfo user, LTCallback callback) {
        Log.i(TAG, "submitZoneInfo " + user);
        answer(callback, 1, "ok");
    }

    private static void answer(final LTCallback callback, final int code, final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                callback.callback(code, msg);
            }
        });
    }
}
