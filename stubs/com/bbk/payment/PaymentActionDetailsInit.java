// Stand-in for the vivo payment init call.
package com.bbk.payment;

import android.content.Context;
import android.util.Log;

public class PaymentActionDetailsInit {
    public PaymentActionDetailsInit(Context context, String appId) {
        Log.i("PaymentActionDetailsInit", "init " + appId);
    }
}
