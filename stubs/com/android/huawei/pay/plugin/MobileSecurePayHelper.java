// Stand-in for the Huawei pay plug-in. Pay always ends failed (unpaid) on the main Looper.
package com.android.huawei.pay.plugin;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows no pay screen, unlike Huawei's plug-in; always posts one fixed unpaid answer.
 */
public class MobileSecurePayHelper implements IHuaweiPay {
    public void startPay(Activity activity, Map<String, Object> params, final IPayHandler handler) {
        Log.i("MobileSecurePayHelper", "startPay " + params.get("requestId") + " amount=" + params.get("amount"));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                Map<String, String> resp = new HashMap<String, String>();
                resp.put("returnCode", "0");
                resp.put("errMsg", "unpaid");
                handler.onFinish(resp);
            }
        });
    }
}
