// Stand-in for the Mumayi payment center. Login signs in a test account with a uid, token and session
// made for that login and hands onLoginFinish its JSON; the listeners come through setListeners.
// Callbacks come on the main Looper.
package com.mumayi.paymentmain.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.mumayi.paymentmain.business.FindUserDataListener;
import com.mumayi.paymentmain.business.onLoginListener;
import com.mumayi.paymentmain.business.onTradeListener;
import com.mumayi.paymentmain.ui.usercenter.PaymentFloatInteface;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentCenterInstance {
    static final String TAG = "PaymentCenter";
    private static final PaymentCenterInstance INSTANCE = new PaymentCenterInstance();
    onLoginListener loginListener;
    onTradeListener tradeListener;

    public static PaymentCenterInstance getInstance(Context context) {
        return INSTANCE;
    }

    public void initial(String appKey, String gameName) {
        Log.i(TAG, "initial " + gameName);
    }

    public PaymentUsercenterContro getUsercenterApi(Context context) {
        return new PaymentUsercenterContro(this);
    }

    public void setUserArea(String area) {
    }

    public void setUserName(String name) {
    }

    public void setUserLevel(int level) {
    }

    public void setTestMode(boolean testMode) {
    }

    public void setListeners(Object listener) {
        if (listener instanceof onLoginListener) {
            loginListener = (onLoginListener) listener;
        }
        if (listener instanceof onTradeListener) {
            tradeListener = (onTradeListener) listener;
        }
    }

    public void setChangeAccountAutoToLogin(boolean auto) {
    }

    public void findUserData(final FindUserDataListener listener) {
        post(new Runnable() {
            public void run() {
                listener.findUserDataComplete();
            }
        });
    }

    public void go2Login(Context context) {
        long now = System.currentTimeMillis();
        final JSONObject json = new JSONObject();
        try {
            json.put("login_state", "success").put("uname", "mmy_player").put("uid", "mmy" + now)
                    .put("token", "mmy-token-" + now).put("session", "mmy-session-" + now);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Log.i(TAG, "go2Login " + json);
        post(new Runnable() {
            public void run() {
                loginListener.onLoginFinish(json.toString());
            }
        });
    }

    public PaymentFloatInteface createFloat() {
        return new PaymentFloatInteface() {
            public void show() {
            }

            public void close() {
            }
        };
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
