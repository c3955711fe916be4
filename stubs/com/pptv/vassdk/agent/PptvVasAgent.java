// Stand-in for the PPTV game SDK's agent. The login screen signs in a test account with a session
// made for that login; the pay screen always ends unpaid (onPayFail). Neither screen is drawn: the
// answers come on the main Looper.
package com.pptv.vassdk.agent;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.pptv.vassdk.agent.listener.LoginListener;
import com.pptv.vassdk.agent.listener.PayListener;
import com.pptv.vassdk.agent.model.LoginResult;
import com.pptv.vassdk.agent.model.PayResult;

public class PptvVasAgent {
    private static final String TAG = "PptvVasAgent";

    public static void init(Context context, String appId, boolean landscape, String channel, String extra) {
        Log.i(TAG, "init appId=" + appId);
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void startLoginActivity(Activity activity, final LoginListener listener) {
        long now = System.currentTimeMillis();
        final LoginResult result = new LoginResult("pptv-session-" + now, "pptv_" + now);
        Log.i(TAG, "startLoginActivity " + result.getBindUsrName());
        post(new Runnable() {
            public void run() {
                listener.onLoginSuccess(result);
            }
        });
    }

    public static void startPayActivity(Activity activity, String serverId, String userId, String orderNo,
            int count, String amount, final PayListener listener) {
        Log.i(TAG, "startPayActivity serverId=" + serverId + " userId=" + userId + " orderNo=" + orderNo
                + " amount=" + amount);
        post(new Runnable() {
            public void run() {
                listener.onPayFail(new PayResult("未支付"));
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
