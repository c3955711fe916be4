package cn.jpush.android.util;

import android.util.Log;

/**
 * The push client's log. Callers build their messages and drop them, so the
 * level calls carry nothing; only {@link #log(String, String)} writes.
 */
public class Logger {
    public static void debug() {
    }

    public static void info() {
    }

    public static void warn() {
    }

    public static void error() {
    }

    public static void verbose() {
    }

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }
}
