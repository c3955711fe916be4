// Stand-in for the Snail mobile SDK's platform. Init always succeeds (0); login signs in a test
// account with a uin and session made for that login (0); payment always ends unpaid (-1).
// Callbacks come on the main Looper.
package com.snailgame.mobilesdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.snailgame.mobilesdk.entry.SnailAppInfo;
import com.snailgame.mobilesdk.entry.SnailBuyInfo;

public class SnailCommplatform {
    private static final String TAG = "SnailCommplatform";
    private static final SnailCommplatform INSTANCE = new SnailCommplatform();
    private String sessionId, loginUin;

    public static SnailCommplatform getInstance() {
        return INSTANCE;
    }

    public void snailInit(Activity activity, SnailAppInfo appInfo, final OnInitCompleteListener listener) {
        Log.i(TAG, "snailInit " + appInfo);
        post(new Runnable() {
            public void run() {
                listener.onComplete(0);
            }
        });
    }

    public void snailSetScreenOrientation(int orientation) {
    }

    /**
     * No login screen opens: session and uin are set only when the posted task runs, so both
     * getters still return the earlier values until the listener fires.
     */
    public void snailLogin(Activity activity, final OnLoginProcessListener listener) {
        final long now = System.currentTimeMillis();
        Log.i(TAG, "snailLogin uin=snail" + now);
        post(new Runnable() {
            public void run() {
                sessionId = "snail-session-" + now;
                loginUin = "snail" + now;
                listener.finishLoginProcess(0);
            }
        });
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getLoginUin() {
        return loginUin;
    }

    /**
     * Both float-view calls draw nothing, where the Snail SDK shows its floating button.
     */
    public void createFloatView(Activity activity, boolean show) {
    }

    public void showFloatView(Activity activity, boolean show) {
    }

    public void snailOnResume() {
    }

    public void snailOnPause() {
    }

    public int snailUniPayAsyn(SnailBuyInfo buyInfo, Activity activity, final OnPayProcessListener listener) {
        Log.i(TAG, "snailUniPayAsyn " + buyInfo);
        post(new Runnable() {
            public void run() {
                listener.finishPayProcess(-1);
            }
        });
        return 0;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
