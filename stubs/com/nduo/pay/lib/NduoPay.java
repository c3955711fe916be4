// Stand-in for the Nduo pay SDK. Login signs in a test account with a user token made for that login;
// payment always ends unpaid (success false). Callbacks come on the main Looper.
package com.nduo.pay.lib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.Serializable;
import java.util.HashMap;

public class NduoPay {
    private static final String TAG = "NduoPay";

    public static void showLogin(final Context context, final ICallback callback) {
        long now = System.currentTimeMillis();
        final HashMap<String, Serializable> params = new HashMap<String, Serializable>();
        params.put("userToken", "nduo-token-" + now);
        params.put("username", "nduo_" + now);
        Log.i(TAG, "showLogin " + params.get("username"));
        post(new Runnable() {
            public void run() {
                callback.onCallback(context, "login", params, true, 0, "登录成功");
            }
        });
    }

    public static void pay(final Context context, String token, String username, String product, String body,
            int moneyFen, String appid, String orderNo, int count, String gameName, final ICallback callback) {
        Log.i(TAG, "pay username=" + username + " product=" + product + " money=" + moneyFen + " orderNo=" + orderNo);
        post(new Runnable() {
            public void run() {
                callback.onCallback(context, "pay", new HashMap<String, Serializable>(), false, 1, "未支付");
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
