// Stand-in for the YYH SDK's account-event callback.
package com.yyh.sdk;

import com.appchina.usersdk.Account;

public interface AccountCallback {
    void onLogout();

    void onSwitchAccount(Account oldAccount, Account newAccount);
}
