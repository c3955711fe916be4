// Stand-in for the YYH SDK's entry point. Init always finishes; login signs in a test account with a
// token made for that login; payment always ends unpaid. Callbacks come on the main Looper.
package com.yyh.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.appchina.usersdk.Account;

public class YYHSDKAPI {
    private static final String TAG = "YYHSDKAPI";
    private static boolean logined;

    public static void initSDKAPI(Activity activity, CPInfo info, final InitCallback initCallback,
            AccountCallback accountCallback) {
        Log.i(TAG, "initSDKAPI appid=" + info.appid);
        post(new Runnable() {
            public void run() {
                initCallback.onFinish();
            }
        });
    }

    public static boolean isLogined(Activity activity) {
        return logined;
    }

    public static void showToolbar(boolean show) {
        Log.i(TAG, "showToolbar " + show);
    }

    public static void login(final Activity activity, final LoginCallback callback) {
        final Account account = new Account();
        account.userName = "yyh_player_" + System.currentTimeMillis();
        Log.i(TAG, "login " + account.userName);
        post(new Runnable() {
            public void run() {
                logined = true;
                callback.onLoginSuccess(activity, account);
            }
        });
    }

    public static void stratPay(Activity activity, PayParam param, final PayCallback callback) {
        Log.i(TAG, "stratPay " + param);
        post(new Runnable() {
            public void run() {
                callback.onPayFaild(-1, "未支付");
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
