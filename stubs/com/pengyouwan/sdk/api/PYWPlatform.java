// Stand-in for the Pengyouwan platform. Login signs in an account made for that login (event 1); the
// charge center always ends unpaid (event 6). Events come on the main Looper.
package com.pengyouwan.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

public class PYWPlatform {
    private static final String TAG = "PYWPlatform";
    private static OnSDKEventListener listener;
    private static User currentUser;

    public static void initSDK(Context context, SDKConfig config, OnSDKEventListener l) {
        listener = l;
    }

    public static User getCurrentUser() {
        return currentUser;
    }

    /**
     * No login screen is shown: a new user is made and reported at once, where Pengyouwan waits
     * for the player to sign in.
     */
    public static void openLogin(Activity activity) {
        final User user = new User("pyw_" + System.currentTimeMillis());
        Log.i(TAG, "login " + user.getUserId());
        post(new Runnable() {
            public void run() {
                currentUser = user;
                Bundle data = new Bundle();
                data.putSerializable("sdk_extra_user", user);
                listener.onEvent(1, data);
            }
        });
    }

    public static void openChargeCenter(Activity activity, int money, int gameCurrency, String jsonParam,
            boolean fixed) {
        Log.i(TAG, "charge " + money + " " + jsonParam);
        final Bundle data = new Bundle();
        data.putString("sdk_extra_orderid", orderId(jsonParam));
        post(new Runnable() {
            public void run() {
                listener.onEvent(6, data);
            }
        });
    }

    private static String orderId(String jsonParam) {
        try {
            return new JSONObject(jsonParam).optString("order_id");
        } catch (Exception e) {
            return null;
        }
    }

    public static void release(boolean exit) {
        currentUser = null;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
