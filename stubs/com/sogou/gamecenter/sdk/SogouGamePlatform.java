// Stand-in for the Sogou game platform. Init succeeds; login signs in an account made for that login;
// pay always ends failed (unpaid); exit completes. Callbacks come on the main Looper.
package com.sogou.gamecenter.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.sogou.gamecenter.sdk.bean.SogouGameConfig;
import com.sogou.gamecenter.sdk.bean.UserInfo;
import com.sogou.gamecenter.sdk.listener.InitCallbackListener;
import com.sogou.gamecenter.sdk.listener.LoginCallbackListener;
import com.sogou.gamecenter.sdk.listener.OnExitListener;
import com.sogou.gamecenter.sdk.listener.PayCallbackListener;
import com.sogou.gamecenter.sdk.views.FloatMenu;

import java.util.Map;
import java.util.UUID;

public class SogouGamePlatform {
    private static final String TAG = "SogouGamePlatform";
    private static final SogouGamePlatform INSTANCE = new SogouGamePlatform();

    public static SogouGamePlatform getInstance() {
        return INSTANCE;
    }

    public void prepare(Context context, SogouGameConfig config) {
    }

    public void openLogInfo() {
    }

    public void init(Context context, final InitCallbackListener listener) {
        post(new Runnable() {
            public void run() {
                listener.initSuccess();
            }
        });
    }

    /**
     * The returned menu draws nothing.
     */
    public FloatMenu createFloatMenu(Context context, boolean show) {
        return new FloatMenu();
    }

    /**
     * No login screen opens, and the user id is the current time in milliseconds, where Sogou
     * waits for the player to sign in.
     */
    public void login(Context context, final LoginCallbackListener listener) {
        final UserInfo user = new UserInfo(System.currentTimeMillis(), UUID.randomUUID().toString());
        Log.i(TAG, "login " + user.getUserId());
        post(new Runnable() {
            public void run() {
                listener.loginSuccess(0, user);
            }
        });
    }

    public void pay(Context context, final Map<String, Object> data, final PayCallbackListener listener) {
        Log.i(TAG, "pay " + data);
        post(new Runnable() {
            public void run() {
                listener.payFail(-1, null, (String) data.get("app_data"));
            }
        });
    }

    public void exit(final OnExitListener listener) {
        post(new Runnable() {
            public void run() {
                listener.onCompleted();
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
