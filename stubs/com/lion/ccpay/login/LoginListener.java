// Stand-in for the CCPay login listener.
package com.lion.ccpay.login;

import com.lion.ccpay.user.vo.LoginResult;

public interface LoginListener {
    void onComplete(LoginResult result);
}
