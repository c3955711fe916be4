// Stand-in for the Gfan pay SDK. Init always succeeds; payment always ends unpaid (onError).
// Callbacks come on the main Looper.
package com.mappn.sdk.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.mappn.sdk.pay.model.Order;

public class GfanPay {
    private static final String TAG = "GfanPay";
    private static final GfanPay INSTANCE = new GfanPay();

    public static GfanPay getInstance(Context context) {
        return INSTANCE;
    }

    public void init(Activity activity, final GfanPayInitCallback callback) {
        Log.i(TAG, "init");
        post(new Runnable() {
            public void run() {
                callback.onSuccess();
            }
        });
    }

    public void pay(Order order, final GfanPayCallback callback) {
        Log.i(TAG, "pay " + order);
        post(new Runnable() {
            public void run() {
                callback.onError(null);
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
