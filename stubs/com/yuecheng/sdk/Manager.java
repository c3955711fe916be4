// Stand-in for the 19you SDK manager. Login signs in an account made for that login; pay always ends
// cancelled. Callbacks come on the main Looper.
package com.yuecheng.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.yuecheng.sdk.bean.User;
import com.yuecheng.sdk.listener.LoginListener;
import com.yuecheng.sdk.listener.PayListener;

public class Manager {
    private static final String TAG = "Manager";
    private static int logins;

    public static void setFxVisible() {
    }

    public static void setFxInVisible() {
    }

    public static void intoSplash(Context context) {
    }

    public static void checkVersion(Context context) {
    }

    public static void login(Context context, final LoginListener listener) {
        // User ids count up from 10001 with each login in this JVM.
        final User user = new User(10000 + ++logins, "sy19_" + System.currentTimeMillis(), "android");
        Log.i(TAG, "login " + user.getLoginname());
        post(new Runnable() {
            public void run() {
                listener.onLoginSucess(user);
            }
        });
    }

    public static void reportService(Context context, String channelId, String systemname) {
        Log.i(TAG, "reportService " + channelId + " " + systemname);
    }

    /**
     * Only logs here; nothing is charged and onPaySuccess is never called.
     */
    public static void pay(Context context, int zoneId, int userId, String loginname, String systemname,
            String gameName, String orderNo, int cid, int money, int ratio, final PayListener listener) {
        Log.i(TAG, "pay " + orderNo + " money=" + money + " zone=" + zoneId + " cid=" + cid);
        post(new Runnable() {
            public void run() {
                listener.onPayCancel();
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
