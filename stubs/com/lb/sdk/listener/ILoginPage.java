// Stand-in for the Liebao login page handle.
package com.lb.sdk.listener;

import com.lb.sdk.bean.Response;

public interface ILoginPage {
    void login(Response res);
}
