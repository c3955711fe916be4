// Stand-in for the vivo account listener.
package com.vivo.account.base.accounts;

public interface OnVivoAccountChangedListener {
    void onAccountLogin(String name, String openid, String authtoken);

    void onAccountRemove(boolean status);

    void onAccountLoginCancled();
}
