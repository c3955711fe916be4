// Stand-in for the OPPO game center SDK. Login signs in a test account with a token and ssoid made
// for that login; payment always ends unpaid (onFailure); the exit dialog always answers "exit".
// Callbacks come on the main Looper.
package com.nearme.game.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.callback.GameExitCallback;
import com.nearme.game.sdk.common.model.biz.GameCenterSettings;
import com.nearme.game.sdk.common.model.biz.PayInfo;
import com.nearme.game.sdk.common.model.biz.ReqUserInfoParam;

public class GameCenterSDK {
    private static final String TAG = "GameCenterSDK";
    private static final GameCenterSDK INSTANCE = new GameCenterSDK();
    private String token, ssoid;

    public static void init(GameCenterSettings settings, Context context) {
        Log.i(TAG, "init " + settings);
    }

    public static GameCenterSDK getInstance() {
        return INSTANCE;
    }

    /**
     * No sign-in screen opens: each call makes a fresh token and ssoid and reports success at
     * once, whereas the OPPO SDK waits for the player to sign in.
     */
    public void doLogin(Context context, ApiCallback callback) {
        long now = System.currentTimeMillis();
        token = "oppo-token-" + now;
        ssoid = "oppo" + now;
        Log.i(TAG, "doLogin ssoid=" + ssoid);
        succeed(callback, "登录成功");
    }

    public void doGetTokenAndSsoid(ApiCallback callback) {
        succeed(callback, "{\"token\":\"" + token + "\",\"ssoid\":\"" + ssoid + "\"}");
    }

    /**
     * The param is ignored, and the answer is built from the ssoid of the last doLogin. Before any
     * login it holds the text null.
     */
    public void doGetUserInfo(ReqUserInfoParam param, ApiCallback callback) {
        succeed(callback, "{\"ssoid\":\"" + ssoid + "\",\"userName\":\"oppo_player\"}");
    }

    public void doPay(Context context, PayInfo payInfo, final ApiCallback callback) {
        Log.i(TAG, "doPay " + payInfo);
        post(new Runnable() {
            public void run() {
                callback.onFailure("未支付", 1004);
            }
        });
    }

    public void onExit(Activity activity, final GameExitCallback callback) {
        post(new Runnable() {
            public void run() {
                callback.exitGame();
            }
        });
    }

    public void onResume(Activity activity) {
    }

    public void onPause() {
    }

    private static void succeed(final ApiCallback callback, final String msg) {
        post(new Runnable() {
            public void run() {
                callback.onSuccess(msg);
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
