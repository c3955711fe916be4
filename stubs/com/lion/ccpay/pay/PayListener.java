// Stand-in for the CCPay pay listener.
package com.lion.ccpay.pay;

import com.lion.ccpay.pay.vo.PayResult;

public interface PayListener {
    void onComplete(PayResult result);
}
