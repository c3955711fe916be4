// Stand-in for the Downjoy SDK. Init completes on the main Looper; the login dialog signs in an account
// made for that login (2000); the payment dialog always ends failed (2001); the exit dialog is confirmed.
package com.downjoy;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

public class Downjoy {
    private static final String TAG = "Downjoy";

    public static Downjoy getInstance(Activity activity, String merchantId, String appId, String serverSeqNum,
            String appKey, final InitListener listener) {
        post(new Runnable() {
            public void run() {
                listener.onInitComplete();
            }
        });
        return new Downjoy();
    }

    public void showDownjoyIconAfterLogined(boolean show) {
    }

    public void setInitLocation(int location) {
    }

    public void setLogoutListener(LogoutListener listener) {
    }

    public void openLoginDialog(Activity activity, final CallbackListener<LoginInfo> listener) {
        final LoginInfo info = new LoginInfo("dj_" + System.currentTimeMillis(), UUID.randomUUID().toString());
        Log.i(TAG, "login " + info.getUmid());
        post(new Runnable() {
            public void run() {
                listener.callback(2000, info);
            }
        });
    }

    public void openPaymentDialog(Activity activity, float money, String productName, String productDesc,
            String orderNo, String serverName, String playerName, final CallbackListener<String> listener) {
        Log.i(TAG, "pay " + orderNo + " money=" + money);
        post(new Runnable() {
            public void run() {
                listener.callback(2001, "未支付");
            }
        });
    }

    public void openExitDialog(Activity activity, final CallbackListener<String> listener) {
        post(new Runnable() {
            public void run() {
                listener.callback(2000, "exit");
            }
        });
    }

    public void resume(Activity activity) {
    }

    public void pause() {
    }

    public void destroy() {
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
