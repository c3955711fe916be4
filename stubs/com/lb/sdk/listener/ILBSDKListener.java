// Stand-in for the Liebao SDK listener.
package com.lb.sdk.listener;

import com.lb.sdk.bean.LoginResult;
import com.lb.sdk.bean.Response;

public interface ILBSDKListener {
    void onResult(Response res);

    void onPayResult(Response res);

    void onLogout(Response res);

    void onLoginResult(LoginResult res);

    void onExit(Response res);

    void onSwitchAccount(Response res, ILoginPage page);
}
