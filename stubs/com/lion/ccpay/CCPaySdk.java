// Stand-in for the CCPay SDK. Login signs in an account and token made for that login; pay always ends unpaid.
// Results come on the main Looper.
package com.lion.ccpay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lion.ccpay.login.LoginListener;
import com.lion.ccpay.pay.PayListener;
import com.lion.ccpay.pay.vo.PayResult;
import com.lion.ccpay.user.vo.LoginResult;

import java.util.UUID;

public class CCPaySdk {
    private static final CCPaySdk INSTANCE = new CCPaySdk();

    public static class Stats {
        public static void onResume(Context context) {
        }

        public static void onPause(Context context) {
        }
    }

    public static CCPaySdk getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity) {
    }

    public void login(Activity activity, final LoginListener listener) {
        final LoginResult result = new LoginResult();
        result.isSuccess = true;
        result.userId = "cc_" + System.currentTimeMillis();
        result.displayName = result.userId;
        result.token = "cctoken_" + UUID.randomUUID();
        Log.i("CCPaySdk", "login " + result.userId);
        post(new Runnable() {
            public void run() {
                listener.onComplete(result);
            }
        });
    }

    public void pay(Context context, String goodsId, String money, String orderNo, final PayListener listener) {
        Log.i("CCPaySdk", "pay goods=" + goodsId + " money=" + money + " order=" + orderNo);
        post(new Runnable() {
            public void run() {
                PayResult result = new PayResult();
                result.statusCode = "6001";
                result.msg = "未支付";
                listener.onComplete(result);
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
