// Stand-in for the 3899 game center. checkLogin signs in an account made for that login (code "1");
// pay always ends unpaid (code "0"). Callbacks come on the main Looper.
package com.yyjia.sdk.center;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.yyjia.sdk.listener.LoginListener;
import com.yyjia.sdk.listener.PayListener;

import java.util.UUID;

public class GMcenter {
    private static final String TAG = "GMcenter";
    private static GMcenter instance;
    private LoginListener loginListener;
    private String sid;

    public static GMcenter getInstance1(Context context) {
        if (instance == null)
            instance = new GMcenter();
        return instance;
    }

    public void setLoginListener(LoginListener listener) {
        loginListener = listener;
    }

    public void checkLogin() {
        // setLoginListener must come first, because the posted task calls the listener without a
        // check.
        post(new Runnable() {
            public void run() {
                // A new random sid for each checkLogin; getSid gives null until the first posted
                // login has run.
                sid = UUID.randomUUID().toString();
                Log.i(TAG, "login sid made");
                loginListener.loginSuccessed("1");
            }
        });
    }

    public String getSid() {
        return sid;
    }

    public void pay(Context context, int money, String productName, String serverId, String roleId,
            String cpOrder, final String cpOrderId, final PayListener listener) {
        Log.i(TAG, "pay " + cpOrder + " money=" + money);
        post(new Runnable() {
            public void run() {
                listener.paySuccessed("0", cpOrderId);
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
