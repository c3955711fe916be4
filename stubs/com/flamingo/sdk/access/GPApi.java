// Stand-in for the Guopan SDK. Init succeeds; login signs in an account made for that login; buy always
// ends unpaid; the exit dialog is confirmed. Results come on the main Looper.
package com.flamingo.sdk.access;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

public class GPApi {
    private static final String TAG = "GPApi";
    private String token;
    private String uin;

    public void initSdk(Context context, String appId, String appKey, final IGPSDKInitObsv obsv) {
        post(new Runnable() {
            public void run() {
                GPSDKInitResult result = new GPSDKInitResult();
                result.mInitErrCode = 0;
                obsv.onInitFinish(result);
            }
        });
    }

    public void login(Context context, final IGPUserObsv obsv) {
        post(new Runnable() {
            public void run() {
                uin = "gp_" + System.currentTimeMillis();
                token = UUID.randomUUID().toString();
                Log.i(TAG, "login " + uin);
                GPUserResult result = new GPUserResult();
                result.mErrCode = 0;
                obsv.onFinish(result);
            }
        });
    }

    public String getLoginToken() {
        return token;
    }

    public String getLoginUin() {
        return uin;
    }

    public void exit(final IGPExitObsv obsv) {
        post(new Runnable() {
            public void run() {
                GPExitResult result = new GPExitResult();
                result.mResultCode = 1;
                obsv.onExitFinish(result);
            }
        });
    }

    public void buy(GPSDKGamePayment payment, final IGPPayObsv obsv) {
        Log.i(TAG, "buy " + payment.mSerialNumber + " price=" + payment.mItemPrice);
        post(new Runnable() {
            public void run() {
                GPPayResult result = new GPPayResult();
                result.mErrCode = 4;
                obsv.onPayFinish(result);
            }
        });
    }

    public void uploadPlayerInfo(GPSDKPlayerInfo info, final IGPUploadPlayerInfoObsv obsv) {
        post(new Runnable() {
            public void run() {
                GPUploadPlayerInfoResult result = new GPUploadPlayerInfoResult();
                result.mResultCode = 0;
                obsv.onUploadFinish(result);
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
