// Stand-in for the Gionee payer. Pay always ends cancelled (unpaid) on the main Looper.
package com.gionee.gamesdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class GamePayer {
    public abstract class GamePayCallback {
        public abstract void onPaySuccess();

        public abstract void onPayCancel();

        public abstract void onPayFail(String stateCode);
    }

    public GamePayer(Activity activity) {
    }

    public void pay(OrderInfo order, final GamePayCallback callback) {
        Log.i("GamePayer", "pay " + order);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                callback.onPayCancel();
            }
        });
    }

    public void onDestroy() {
    }
}
