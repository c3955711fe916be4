// Stand-in for the YYH SDK's login callback.
package com.yyh.sdk;

import android.app.Activity;

import com.appchina.model.ErrorMsg;
import com.appchina.usersdk.Account;

public interface LoginCallback {
    void onLoginError(Activity activity, ErrorMsg error);

    void onLoginCancel();

    void onLoginSuccess(Activity activity, Account account);
}
