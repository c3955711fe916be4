// Stand-in for the Kaopu super SDK's account-event callback.
package com.kaopu.supersdk.callback;

public interface KPLogoutCallBack {
    void onSwitch();

    void onLogout();
}
