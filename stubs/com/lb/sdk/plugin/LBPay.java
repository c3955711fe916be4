// Stand-in for the Liebao pay plugin. Pay always ends unpaid (code 0).
package com.lb.sdk.plugin;

import android.util.Log;

import com.lb.sdk.LBSDK;
import com.lb.sdk.bean.PayParams;
import com.lb.sdk.bean.Response;

public class LBPay {
    private static final LBPay INSTANCE = new LBPay();

    public static LBPay getInstance() {
        return INSTANCE;
    }

    public void pay(PayParams params) {
        Log.i("LBPay", "pay " + params);
        LBSDK.getInstance().runOnMainThread(new Runnable() {
            public void run() {
                Response res = new Response();
                res.setCode(0);
                res.setMsg("未支付");
                LBSDK.getInstance().getSDKListener().onPayResult(res);
            }
        });
    }
}
