// Stand-in for the Zhuoyi pay SDK's recharge listener.
package com.zhuoyou.pay.sdk.listener;

import com.zhuoyou.pay.sdk.entity.PayParams;

public interface ZYRechargeListener {
    void success(PayParams params, String result);

    void fail(PayParams params, String result);
}
