// Stand-in for the PPTV SDK's payment listener.
package com.pptv.vassdk.agent.listener;

import com.pptv.vassdk.agent.model.PayResult;

public interface PayListener {
    void onPaySuccess(PayResult result);

    void onPayFinish();

    void onPayFail(PayResult result);
}
