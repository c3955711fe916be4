// Stand-in for the Mumayi user center. A later login goes through the payment center; payment
// always ends unpaid (status 0), on the main Looper.
package com.mumayi.paymentmain.ui;

import android.content.Context;
import android.util.Log;

public class PaymentUsercenterContro {
    private final PaymentCenterInstance center;

    PaymentUsercenterContro(PaymentCenterInstance center) {
        this.center = center;
    }

    public void go2Login() {
        center.go2Login(null);
    }

    public void pay(Context context, final String productName, String price, String orderNo) {
        Log.i(PaymentCenterInstance.TAG, "pay " + productName + " price=" + price + " orderNo=" + orderNo);
        PaymentCenterInstance.post(new Runnable() {
            public void run() {
                center.tradeListener.onTradeFinish(productName, 0, null);
            }
        });
    }

    public void checkUserState(Context context) {
    }
}
