// Stand-in for the vivo login screen (action cn.welleno.sdk.multisdk.vivo.loginActivity). It signs in an
// account made for that login, closes, and tells the registered listener on the main Looper.
package com.vivo.account.base.accounts;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

public class LoginActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String openid = "vivo_" + System.currentTimeMillis();
        final String authtoken = UUID.randomUUID().toString();
        Log.i("VivoLogin", "signed in " + openid);
        finish();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (VivoAccountManager.listener != null)
                    VivoAccountManager.listener.onAccountLogin("player", openid, authtoken);
            }
        });
    }
}
