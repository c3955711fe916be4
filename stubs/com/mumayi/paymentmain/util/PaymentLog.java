// Stand-in for the Mumayi payment SDK's logger.
package com.mumayi.paymentmain.util;

import android.util.Log;

public class PaymentLog {
    private static final PaymentLog INSTANCE = new PaymentLog();

    public static PaymentLog getInstance() {
        return INSTANCE;
    }

    public void d(String msg) {
        Log.d("PaymentLog", msg);
    }

    public void E(String tag, Throwable e) {
        Log.e(tag, "PaymentLog", e);
    }
}
