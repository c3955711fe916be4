// Stand-in for the Aimei (PlayGC) SDK. Init signs in a test account with an auth code made for that
// login and answers 9009; payment always ends unpaid (9022 with a message). Callbacks come on the
// main Looper.
package com.future.playgame.coin.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.future.playgame.coin.listenter.PlayGCInitSDKListener;
import com.future.playgame.coin.listenter.PlayGCPayListener;

import java.util.Arrays;

public class PlayGCManager {
    private static final String TAG = "PlayGCManager";
    private static final PlayGCManager INSTANCE = new PlayGCManager();

    public static PlayGCManager instance() {
        return INSTANCE;
    }

    public void initSDK(Context context, final PlayGCInitSDKListener listener) {
        final String authCode = "aimei-auth-" + System.currentTimeMillis();
        Log.i(TAG, "initSDK " + authCode);
        post(new Runnable() {
            public void run() {
                PlayGCConfigManager.instance().authCode = authCode;
                listener.onInitRstCode(9009);
            }
        });
    }

    public void managerFloatView(Context context, int action) {
    }

    public void closeSDK() {
    }

    public void intentPayActivity(final PlayGCPayListener listener, Object[] args) {
        Log.i(TAG, "intentPayActivity " + Arrays.toString(args));
        post(new Runnable() {
            public void run() {
                listener.onPayResult(9022, "支付未完成", 0);
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
