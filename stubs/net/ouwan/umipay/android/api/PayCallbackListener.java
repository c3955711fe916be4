// Stand-in for the Umipay SDK's payment listener (2 means the order is done).
package net.ouwan.umipay.android.api;

public interface PayCallbackListener {
    void onPay(int code);
}
