package cn.jpush.android.util;

import android.content.Context;

public class PushUtil {
    /**
     * The network counters count from the device's start.
     */
    public static void onBoot(Context ctx) {
        CounterUtil.setConnectCount(ctx, 0);
        CounterUtil.setDisconnectCount(ctx, 0);
    }
}
