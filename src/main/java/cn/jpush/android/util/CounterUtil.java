/*
 * Keeps two counters, for network connects and disconnects, in their own preferences file through
 * PrefsUtil; each setter replaces the stored value and commits at once.
 */
package cn.jpush.android.util;

import android.content.Context;

/**
 * How often the network came and went, kept in the preferences.
 */
public class CounterUtil {
    private static final String FILE = "push_counters";
    private static final String CONNECTS = "connects";
    private static final String DISCONNECTS = "disconnects";

    public static int getConnectCount(Context ctx) {
        // A count that was never set reads as 0, so callers can add to it from the start.
        return PrefsUtil.get(ctx, FILE).getInt(CONNECTS, 0);
    }

    public static void setConnectCount(Context ctx, int count) {
        PrefsUtil.get(ctx, FILE).edit().putInt(CONNECTS, count).commit();
    }

    public static int getDisconnectCount(Context ctx) {
        return PrefsUtil.get(ctx, FILE).getInt(DISCONNECTS, 0);
    }

    public static void setDisconnectCount(Context ctx, int count) {
        PrefsUtil.get(ctx, FILE).edit().putInt(DISCONNECTS, count).commit();
    }
}
