// Stand-in for the Liebao user plugin. Login signs in an account made for that login; exit is confirmed.
package com.lb.sdk.plugin;

import android.util.Log;

import com.lb.sdk.LBSDK;
import com.lb.sdk.bean.LoginResult;
import com.lb.sdk.bean.Response;

public class LBUser {
    private static final LBUser INSTANCE = new LBUser();

    public static LBUser getInstance() {
        return INSTANCE;
    }

    public boolean isSupport(String method) {
        return "exit".equals(method);
    }

    public void login() {
        final LoginResult result = new LoginResult(1, "lb_" + System.currentTimeMillis());
        Log.i("LBUser", "login " + result.getUsername());
        LBSDK.getInstance().runOnMainThread(new Runnable() {
            public void run() {
                LBSDK.getInstance().getSDKListener().onLoginResult(result);
            }
        });
    }

    public void exit() {
        LBSDK.getInstance().runOnMainThread(new Runnable() {
            public void run() {
                Response res = new Response();
                res.setCode(1);
                LBSDK.getInstance().getSDKListener().onExit(res);
            }
        });
    }
}
