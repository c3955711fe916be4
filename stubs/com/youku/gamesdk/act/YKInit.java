// Stand-in for the Youku game SDK's init: always succeeds, on the main Looper.
package com.youku.gamesdk.act;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.youku.gamesdk.data.Bean;

public class YKInit {
    public YKInit(Context context) {
    }

    public void init(final YKCallBack callBack) {
        Log.i("YKInit", "init");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                callBack.onSuccess(new Bean());
            }
        });
    }
}
