// Stand-in for the Youku game SDK's platform calls. Auto-login signs in with a session made for that
// login; payment always ends unpaid (onFailed); quit always confirms. Nothing presses the float
// menu. Callbacks come on the main Looper.
package com.youku.gamesdk.act;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.youku.gamesdk.data.Bean;
import com.youku.gamesdk.data.YKGameUser;
import com.youku.gamesdk.data.YKPayBean;

public class YKPlatform {
    private static final String TAG = "YKPlatform";
    public static void autoLogin(final YKCallBack callBack, Context context) {
        final YKGameUser user = new YKGameUser("yk-session-" + System.currentTimeMillis());
        Log.i(TAG, "autoLogin " + user.getSession());
        post(new Runnable() {
            public void run() {
                callBack.onSuccess(user);
            }
        });
    }

    public static void startYKFloat(Context context, YKCallBackWithContext callBack) {
        Log.i(TAG, "startYKFloat");
    }

    public static void logout(Context context) {
        Log.i(TAG, "logout");
    }

    public static void quit(Context context, final YKCallBack callBack) {
        Log.i(TAG, "quit");
        post(new Runnable() {
            public void run() {
                callBack.onSuccess(new Bean());
            }
        });
    }

    public static void doPay(Activity activity, YKPayBean payBean, final YKCallBack callBack) {
        Log.i(TAG, "doPay " + payBean);
        post(new Runnable() {
            public void run() {
                callBack.onFailed("未支付");
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
