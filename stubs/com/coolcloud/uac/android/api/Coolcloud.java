// Stand-in for the Coolcloud account SDK. Login answers an auth code made for that login on the
// caller's Handler.
package com.coolcloud.uac.android.api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import java.util.UUID;

public class Coolcloud {
    public static Coolcloud get(Context context, String appId) {
        return new Coolcloud();
    }

    public boolean login(Activity activity, Bundle input, Handler handler, final OnResultListener listener) {
        final Bundle result = new Bundle();
        result.putString("code", UUID.randomUUID().toString());
        Log.i("Coolcloud", "login scope=" + input.getString("scope"));
        return handler.post(new Runnable() {
            public void run() {
                listener.onResult(result);
            }
        });
    }
}
