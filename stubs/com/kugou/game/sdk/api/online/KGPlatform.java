// Stand-in for the Kugou platform. enterGame signs in an account made for that login (event 1); the
// recharge center takes its order id from the params provider and closes unpaid (event 7, back to game);
// the exit dialog is confirmed. Events come on the main Looper.
package com.kugou.game.sdk.api.online;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.kugou.game.sdk.api.common.DynamicParamsProvider;
import com.kugou.game.sdk.api.common.OnExitListener;
import com.kugou.game.sdk.api.common.OnPlatformEventListener;
import com.kugou.game.sdk.api.common.User;

import java.util.UUID;

public class KGPlatform {
    private static final String TAG = "KGPlatform";
    private static OnPlatformEventListener listener;
    private static DynamicParamsProvider provider;
    private static User currentUser;

    public static void init(Context context, OnlineConfig config, OnPlatformEventListener l,
            DynamicParamsProvider p) {
        listener = l;
        provider = p;
    }

    public static void enterGame(Activity activity) {
        final User user = new User("kg_" + System.currentTimeMillis(), UUID.randomUUID().toString());
        Log.i(TAG, "login " + user.getUserName());
        post(new Runnable() {
            public void run() {
                currentUser = user;
                Bundle b = new Bundle();
                b.putSerializable("extra_user", user);
                listener.onEventOccur(1, b);
            }
        });
    }

    public static void enterRechargeCenter(Activity activity, int amount) {
        Log.i(TAG, "recharge order=" + provider.createNewOrderId() + " amount=" + amount);
        post(new Runnable() {
            public void run() {
                listener.onEventOccur(7, new Bundle());
            }
        });
    }

    public static void showWelcomeDialog(Activity activity) {
    }

    public static User getCurrentUser() {
        return currentUser;
    }

    public static void exitGame(Activity activity, String nickname, int grade, final OnExitListener l) {
        post(new Runnable() {
            public void run() {
                l.exitGame();
            }
        });
    }

    public static void release(boolean exit) {
        currentUser = null;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
