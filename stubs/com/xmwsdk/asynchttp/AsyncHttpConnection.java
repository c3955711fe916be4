// Stand-in for the XMW SDK's HTTP client together with the XMW open API it talks to: the token request
// answers a token made for that login, users/me an account id, and purchases a purchase serial. Answers
// come on the main Looper.
package com.xmwsdk.asynchttp;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.xmwsdk.asynchttp.support.ParamsWrapper;

import java.net.URL;
import java.util.UUID;

public class AsyncHttpConnection {
    private static final AsyncHttpConnection INSTANCE = new AsyncHttpConnection();
    private String openId;

    public static AsyncHttpConnection getInstance() {
        return INSTANCE;
    }

    public void post(String url, ParamsWrapper params, StringResponseHandler handler) {
        Log.i("AsyncHttpConnection", "POST " + url + " " + params);
        if (url.endsWith("/access_token")) {
            openId = "xmw_" + System.currentTimeMillis();
            answer(url, "{\"access_token\":\"" + UUID.randomUUID() + "\"}", handler);
        } else {
            answer(url, "{\"serial\":\"" + UUID.randomUUID() + "\",\"amount\":\"" + params.get("amount")
                    + "\",\"app_subject\":\"" + params.get("app_subject") + "\"}", handler);
        }
    }

    public void get(String url, StringResponseHandler handler) {
        answer(url, "{\"xmw_open_id\":\"" + openId + "\",\"nickname\":\"player\"}", handler);
    }

    private static void answer(final String url, final String body, final StringResponseHandler handler) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                try {
                    handler.onResponse(body, new URL(url), 200);
                } catch (java.net.MalformedURLException e) {
                    throw new IllegalArgumentException(e);
                }
            }
        });
    }
}
