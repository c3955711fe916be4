// Stand-in for the Zhuoyi pay SDK's manager. Init signs in a test account with an openId and access
// token made for that login; the login check always passes ("0"); payment always ends unpaid (fail).
// Callbacks come on the main Looper.
package com.zhuoyou.pay.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zhuoyou.pay.sdk.account.UserInfo;
import com.zhuoyou.pay.sdk.entity.PayParams;
import com.zhuoyou.pay.sdk.listener.IZYLoginCheckListener;
import com.zhuoyou.pay.sdk.listener.ZYInitListener;
import com.zhuoyou.pay.sdk.listener.ZYRechargeListener;

public class ZYGameManager {
    private static final String TAG = "ZYGameManager";

    public static void init(Context context, final ZYInitListener listener) {
        long now = System.currentTimeMillis();
        final UserInfo user = new UserInfo("zy" + now, "zy-token-" + now);
        Log.i(TAG, "init openId=" + user.getOpenId());
        post(new Runnable() {
            public void run() {
                listener.iniSuccess(user);
            }
        });
    }

    public static void loginCheck(Activity activity, String openId, String accessToken,
            final IZYLoginCheckListener listener) {
        Log.i(TAG, "loginCheck openId=" + openId);
        post(new Runnable() {
            public void run() {
                listener.checkResult("0", "ok");
            }
        });
    }

    public static void pay(final PayParams params, Context context, final ZYRechargeListener listener) {
        Log.i(TAG, "pay " + params);
        post(new Runnable() {
            public void run() {
                listener.fail(params, "未支付");
            }
        });
    }

    public static void onDestroy(Context context) {
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
