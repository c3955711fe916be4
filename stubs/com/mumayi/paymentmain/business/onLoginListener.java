// Stand-in for the Mumayi payment SDK's login listener (lower-case name as the adapter imports it).
package com.mumayi.paymentmain.business;

public interface onLoginListener {
    void onLoginFinish(String loginResult);

    void onLoginOut(String loginOutCallBackStr);
}
