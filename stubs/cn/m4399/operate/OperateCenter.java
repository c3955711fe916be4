// Stand-in for the 4399 operate center. Init always finishes; login and account switch sign in a test
// account with a uid and state made for that login; recharge always ends unpaid; the quit dialog
// always answers "quit". Callbacks come on the main Looper.
package cn.m4399.operate;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Login, account switch, recharge and quit open no screen and only post a callback, where the
 * operate center shows its own dialogs for these; setConfig and setServer only log their arguments
 * and keep nothing.
 */
public class OperateCenter {
    private static final String TAG = "OperateCenter";
    private static final OperateCenter INSTANCE = new OperateCenter();
    private User user;

    public interface OnLoginFinishedListener {
        void onLoginFinished(boolean success, int resultCode, User userInfo);
    }

    public interface OnQuitGameListener {
        void onQuitGame(boolean shouldQuit);
    }

    public interface OnInitGloabListener {
        void onInitFinished(boolean isLogin, User userInfo);

        void onUserAccountLogout(boolean fromUserCenter, int resultCode);

        void onSwitchUserAccountFinished(User userInfo);
    }

    public interface OnRechargeFinishedListener {
        void onRechargeFinished(boolean success, int resultCode, String msg);
    }

    public static OperateCenter getInstance() {
        return INSTANCE;
    }

    public static String getResultMsg(int resultCode) {
        return resultCode == 0 ? "成功" : "失败(" + resultCode + ")";
    }

    public void setConfig(OperateCenterConfig config) {
        Log.i(TAG, "setConfig gameKey=" + config.gameKey);
    }

    public void init(Activity activity, final OnInitGloabListener listener) {
        post(new Runnable() {
            public void run() {
                listener.onInitFinished(user != null, user);
            }
        });
    }

    public void login(Activity activity, OnLoginFinishedListener listener) {
        signIn("login", listener);
    }

    public void switchAccount(Context context, OnLoginFinishedListener listener) {
        signIn("switchAccount", listener);
    }

    private void signIn(String how, final OnLoginFinishedListener listener) {
        long now = System.currentTimeMillis();
        final User next = new User("4399" + now, "m4399-state-" + now);
        Log.i(TAG, how + " " + next);
        post(new Runnable() {
            public void run() {
                user = next;
                listener.onLoginFinished(true, 0, next);
            }
        });
    }

    public void shouldQuitGame(Context context, final OnQuitGameListener listener) {
        post(new Runnable() {
            public void run() {
                listener.onQuitGame(true);
            }
        });
    }

    public void recharge(Activity activity, int price, String orderNo, String productName,
            final OnRechargeFinishedListener listener) {
        Log.i(TAG, "recharge price=" + price + " orderNo=" + orderNo + " productName=" + productName);
        post(new Runnable() {
            public void run() {
                listener.onRechargeFinished(false, 1, "未支付");
            }
        });
    }

    public void setServer(String server) {
        Log.i(TAG, "setServer " + server);
    }

    public boolean isLogin() {
        return user != null;
    }

    public void destroy() {
        user = null;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
