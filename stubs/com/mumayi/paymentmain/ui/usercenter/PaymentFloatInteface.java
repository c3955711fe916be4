// Stand-in for the Mumayi payment SDK's float button (name as the adapter imports it).
package com.mumayi.paymentmain.ui.usercenter;

public interface PaymentFloatInteface {
    void show();

    void close();
}
