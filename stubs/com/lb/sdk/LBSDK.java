// Stand-in for the Liebao SDK core. It keeps the listener its plugins report to and runs work on the
// main Looper.
package com.lb.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.lb.sdk.listener.ILBSDKListener;

public class LBSDK {
    private static final LBSDK INSTANCE = new LBSDK();
    private ILBSDKListener listener;

    public static LBSDK getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity) {
    }

    public void runOnMainThread(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public void setSDKListener(ILBSDKListener listener) {
        this.listener = listener;
    }

    public ILBSDKListener getSDKListener() {
        return listener;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }
}
