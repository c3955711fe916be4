// Stand-in for the Huawei open SDK. start() signs in an account made for that login and hands it to the
// UserInfo callback on the main Looper.
package com.huawei.opensdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.huawei.gamebox.buoy.sdk.inter.UserInfo;

import java.util.HashMap;
import java.util.UUID;

public class OpenSDK {
    private static UserInfo callback;

    public static int init(Activity activity, String appId, String appKey, String products, UserInfo userInfo) {
        callback = userInfo;
        return 0;
    }

    public static int start() {
        final HashMap<String, String> user = new HashMap<String, String>();
        user.put("loginStatus", "1");
        user.put("userID", "hw_" + System.currentTimeMillis());
        user.put("accesstoken", UUID.randomUUID().toString());
        Log.i("OpenSDK", "login " + user.get("userID"));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                callback.dealUserInfo(user);
            }
        });
        return 0;
    }
}
