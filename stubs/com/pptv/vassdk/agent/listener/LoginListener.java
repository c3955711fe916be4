// Stand-in for the PPTV SDK's login listener.
package com.pptv.vassdk.agent.listener;

import com.pptv.vassdk.agent.model.LoginResult;

public interface LoginListener {
    void onLoginSuccess(LoginResult loginResult);

    void onLoginCancel();
}
