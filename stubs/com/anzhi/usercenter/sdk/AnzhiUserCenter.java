// Stand-in for the Anzhi user center. Init finishes on the main Looper (logins before that are ignored);
// login signs in an account made for that login; pay always ends unpaid; the exit dialog is confirmed.
package com.anzhi.usercenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.anzhi.usercenter.sdk.inter.AnzhiCallback;
import com.anzhi.usercenter.sdk.inter.AzOutGameInter;
import com.anzhi.usercenter.sdk.inter.InitSDKCallback;
import com.anzhi.usercenter.sdk.inter.KeybackCall;
import com.anzhi.usercenter.sdk.item.CPInfo;

import java.util.UUID;

public class AnzhiUserCenter {
    private static final String TAG = "AnzhiUserCenter";
    private static final AnzhiUserCenter INSTANCE = new AnzhiUserCenter();
    private CPInfo cpInfo;
    private Object owner;
    private AnzhiCallback callback;
    private boolean inited;

    public static AnzhiUserCenter getInstance() {
        return INSTANCE;
    }

    public void azinitSDK(Activity activity, CPInfo info, Object keyback, final Object owner) {
        this.cpInfo = info;
        this.owner = owner;
        post(new Runnable() {
            public void run() {
                inited = true;
                if (owner instanceof InitSDKCallback)
                    ((InitSDKCallback) owner).initSdkCallcack();
            }
        });
    }

    public void setOpendTestLog(boolean open) {
    }

    public void setKeybackCall(KeybackCall call) {
    }

    public void setCallback(AnzhiCallback callback) {
        this.callback = callback;
    }

    public void setActivityOrientation(int orientation) {
    }

    public void login(Context context, boolean online) {
        if (!inited) {
            Log.i(TAG, "login before init finished: ignored");
            return;
        }
        String uid = "az_" + System.currentTimeMillis();
        Log.i(TAG, "login " + uid);
        answer("{\"callback_key\":\"key_login\",\"code\":200,\"code_desc\":\"ok\",\"login_name\":\"" + uid
                + "\",\"uid\":\"" + uid + "\",\"sid\":\"" + UUID.randomUUID() + "\",\"nick_name\":\"player\"}");
    }

    public void pay(Context context, int type, float amount, String desc, String orderNo) {
        Log.i(TAG, "pay " + orderNo + " amount=" + amount);
        answer("{\"callback_key\":\"key_pay\",\"code\":0,\"desc\":\"未支付\",\"order_id\":\"" + orderNo + "\"}");
    }

    public void azoutGame(boolean show) {
        post(new Runnable() {
            public void run() {
                if (owner instanceof AzOutGameInter)
                    ((AzOutGameInter) owner).azOutGameInter(0);
            }
        });
    }

    public void showFloaticon() {
    }

    public void dismissFloaticon() {
    }

    public void removeFloaticon(Context context) {
    }

    private void answer(final String json) {
        post(new Runnable() {
            public void run() {
                callback.onCallback(cpInfo, json);
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
