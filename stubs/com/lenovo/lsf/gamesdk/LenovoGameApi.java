// Stand-in for the Lenovo game SDK's entry point. Auto-login signs in with a token made for that
// login; payment always ends unpaid (cancel, 1003); quit always confirms. Callbacks come on the main
// Looper.
package com.lenovo.lsf.gamesdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class LenovoGameApi {
    private static final String TAG = "LenovoGameApi";

    public interface IAuthResult {
        void onFinished(boolean ret, String data);
    }

    public interface IQuitCallback {
        void onFinished(String data);
    }

    public interface IPayResult {
        void onPayResult(int resultCode, String signvalue, String resultInfo);
    }

    public static class GamePayRequest {
        final Map<String, Object> params = new LinkedHashMap<String, Object>();

        public void addParam(String key, Object value) {
            params.put(key, value);
        }
    }

    public static void doInit(Activity activity, String appid) {
        Log.i(TAG, "doInit appid=" + appid);
    }

    public static void doAutoLogin(Activity activity, final IAuthResult callback) {
        final String token = "lenovo-st-" + System.currentTimeMillis();
        Log.i(TAG, "doAutoLogin " + token);
        post(new Runnable() {
            public void run() {
                callback.onFinished(true, token);
            }
        });
    }

    public static void doQuit(Activity activity, final IQuitCallback callback) {
        Log.i(TAG, "doQuit");
        post(new Runnable() {
            public void run() {
                callback.onFinished("quit");
            }
        });
    }

    public static void doPay(Activity activity, String appkey, GamePayRequest request, final IPayResult callback) {
        Log.i(TAG, "doPay " + request.params);
        post(new Runnable() {
            public void run() {
                callback.onPayResult(1003, null, "未支付");
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
