// Stand-in for the Umipay SDK. Init always succeeds (0); the login view signs in a test account with
// an open id made for that login (0); the pay view always ends unpaid (1, not 2); the exit dialog
// always answers "exit" (4). Callbacks come on the main Looper.
package net.ouwan.umipay.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class UmipaySDKManager {
    private static final String TAG = "UmipaySDKManager";
    private static AccountCallbackListener accountListener;

    public static void initSDK(Context context, GameParamInfo info, final InitCallbackListener initListener,
            AccountCallbackListener accountCallbackListener) {
        Log.i(TAG, "initSDK " + info);
        accountListener = accountCallbackListener;
        post(new Runnable() {
            public void run() {
                initListener.onSdkInitFinished(0, "初始化成功");
            }
        });
    }

    public static void showLoginView(Context context) {
        long now = System.currentTimeMillis();
        final GameUserInfo user = new GameUserInfo("umi" + now, now / 1000);
        final AccountCallbackListener listener = accountListener;
        Log.i(TAG, "showLoginView openId=" + user.getOpenId());
        post(new Runnable() {
            public void run() {
                listener.onLogin(0, user);
            }
        });
    }

    public static void showPayView(Context context, UmipaymentInfo info, final PayCallbackListener listener) {
        Log.i(TAG, "showPayView " + info);
        post(new Runnable() {
            public void run() {
                listener.onPay(1);
            }
        });
    }

    public static void setGameRolerInfo(Context context, int code, GameRolerInfo info) {
        Log.i(TAG, "setGameRolerInfo " + info);
    }

    public static void exitSDK(Context context, final ExitDialogCallbackListener listener) {
        post(new Runnable() {
            public void run() {
                listener.onExit(4);
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
