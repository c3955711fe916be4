// Stand-in for the Unipay billing API. LaunchPay always ends unpaid (payState 1) on the main Looper.
package com.tencent.unipay.plugsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.unipay.request.UnipayGameRequest;

public class UnipayPlugAPI {
    private static final String TAG = "UnipayPlugAPI";

    public UnipayPlugAPI(Context context) {
    }

    public void setEnv(String env) {
    }

    public void setLogEnable(boolean enable) {
    }

    /**
     * No Unipay pay screen opens: whatever the request holds, the callback gets the same fixed
     * response.
     */
    public void LaunchPay(UnipayGameRequest request, final IUnipayServiceCallBackPro callBack) {
        Log.i(TAG, "LaunchPay openId=" + request.openId + " sessionId=" + request.sessionId + " sessionType="
                + request.sessionType + " pf=" + request.pf + " saveValue=" + request.saveValue);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                UnipayResponse response = new UnipayResponse();
                response.resultCode = 2;
                response.payState = 1;
                response.extendInfo = "未支付";
                callBack.UnipayCallBack(response);
            }
        });
    }
}
