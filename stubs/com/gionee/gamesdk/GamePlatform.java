// Stand-in for the Gionee (Amigo) game platform. loginAccount signs in an account made for that login
// on the main Looper.
package com.gionee.gamesdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

public class GamePlatform {
    private static final GamePlatform INSTANCE = new GamePlatform();

    public interface LoginListener {
        void onSuccess(AccountInfo accountInfo);

        void onError(Exception e);

        void onCancel();
    }

    public static GamePlatform getInstance(Activity activity) {
        return INSTANCE;
    }

    public void init(String apiKey) {
    }

    public void loginAccount(int requestCode, boolean showTip, final LoginListener listener) {
        final AccountInfo info = new AccountInfo();
        info.mPlayerId = "am_" + System.currentTimeMillis();
        info.mToken = "{\"n\":\"" + UUID.randomUUID() + "\"}";
        Log.i("GamePlatform", "login " + info.mPlayerId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.onSuccess(info);
            }
        });
    }
}
