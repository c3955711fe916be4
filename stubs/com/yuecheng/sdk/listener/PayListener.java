// Stand-in for the 19you SDK pay listener.
package com.yuecheng.sdk.listener;

public interface PayListener {
    void onPaySuccess();

    void onPayCancel();
}
