// Stand-in for the QiKu pay SDK (Coolcloud). Pay always ends failed (unpaid) on the main Looper.
package com.android.qikupaysdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class QiKuPay {
    public static void payInit(Activity activity, int screenType, String appId) {
    }

    public static AccountBean buildAccount(Context context, String accessToken, String appId, String openId) {
        return new AccountBean();
    }

    public static void startPay(Context context, PayParams params, AccountBean account,
            final CallBackToCPInterface callBack) {
        Log.i("QiKuPay", "startPay " + params);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                callBack.payFail("未支付", "-1");
            }
        });
    }
}
