// Stand-in for the Gfan user center: login signs in a test account with a uid and token made for
// that login, on the main Looper.
package com.mappn.sdk.uc;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class GfanUCenter {
    public static void login(Activity activity, final GfanUCCallback callback) {
        long now = System.currentTimeMillis();
        final User user = new User("gfan_player", "gfan-token-" + now, now % 100000000L);
        Log.i("GfanUCenter", "login uid=" + user.getUid());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                callback.onSuccess(user, 1);
            }
        });
    }
}
