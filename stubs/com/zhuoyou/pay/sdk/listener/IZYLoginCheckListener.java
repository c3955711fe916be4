// Stand-in for the Zhuoyi pay SDK's login-check listener.
package com.zhuoyou.pay.sdk.listener;

public interface IZYLoginCheckListener {
    void checkResult(String code, String message);
}
