// Stand-in for the Umipay SDK's account listener.
package net.ouwan.umipay.android.api;

public interface AccountCallbackListener {
    void onLogin(int code, GameUserInfo userInfo);

    void onLogout(int code, Object data);
}
