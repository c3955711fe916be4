// Stand-in for the Zhuoyi pay SDK's init listener ("ini" as the adapter spells it).
package com.zhuoyou.pay.sdk.listener;

import com.zhuoyou.pay.sdk.account.UserInfo;

public interface ZYInitListener {
    void iniSuccess(UserInfo userInfo);

    void iniFail(String msg);

    void accountLogout();
}
