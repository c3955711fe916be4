// Stand-in for the XMW SDK. Login answers an authorization code made for that login; pay always ends
// unpaid (99); exitXMW closes the game and ends the process, as the SDK's own exit does. Results come on
// the main Looper.
package com.xmwsdk.control;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.xmwsdk.inface.XmwIDispatcherCallback;
import com.xmwsdk.model.PayInfo;

import java.util.UUID;

public class XmwMatrix {
    private static final String TAG = "XmwMatrix";

    public static void initxmw(Context context, String packageName) {
    }

    public static void invokeLogin(Context context, final XmwIDispatcherCallback callback, boolean auto) {
        final String code = UUID.randomUUID().toString();
        post(new Runnable() {
            public void run() {
                callback.onFinished(0, "{\"authorization_code\":\"" + code + "\"}");
            }
        });
    }

    public static void xmw_settoken(Context context, String token) {
    }

    public static void invokePay(Context context, final XmwIDispatcherCallback callback, PayInfo payInfo) {
        Log.i(TAG, "invokePay " + payInfo);
        post(new Runnable() {
            public void run() {
                callback.onFinished(99, "未支付");
            }
        });
    }

    public static void exitXMW(Context context) {
        Log.i(TAG, "exit");
        if (context instanceof Activity)
            ((Activity) context).finish();
        System.exit(0);
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
