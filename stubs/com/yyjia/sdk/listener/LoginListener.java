// Stand-in for the 3899 login listener.
package com.yyjia.sdk.listener;

public interface LoginListener {
    void loginSuccessed(String code);

    void logoutSuccessed(String code);
}
