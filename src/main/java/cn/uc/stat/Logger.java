/*
 * Formats SDK log lines and hands them to the Android log. The d, i, w and e overloads build a
 * method or stage prefix and write at their own level. log sends a record line to the record tag
 * at info level, or, when it is not a record, sends it to the three-argument d with the action
 * used as the tag.
 */
package cn.uc.stat;

import android.util.Log;

/**
 * SDK日志：级别日志写到logcat，统计打点记录以 action`stage`params 的格式写到 {@link #RECORD_TAG}。
 */
public class Logger {
    public static final String RECORD_TAG = "UCStatRecord";

    /**
     * 自定义扩展的日志内容回调
     */
    public interface LogCallback {
        /**
         * @return 追加在打点参数后的扩展内容
         */
        String getContent();
    }

    public static void d(String tag, String method, String msg) {
        Log.d(tag, method + ": " + msg);
    }

    public static void d(String tag, String method, String stage, String msg) {
        Log.d(tag, method + "[" + stage + "]: " + msg);
    }

    /**
     * 写一条带扩展内容的打点记录
     */
    public static void d(String action, String stage, String params, LogCallback callback) {
        // A null callback or empty content leaves params unchanged; otherwise the two are joined
        // with a bar, so params a and content b give a|b.
        String content = callback == null ? null : callback.getContent();
        log(action, stage, content == null || content.length() == 0 ? params : params + "|" + content, true);
    }

    /**
     * @param record true为打点记录，false只写调试日志
     */
    public static void log(String action, String stage, String params, boolean record) {
        if (record) {
            Log.i(RECORD_TAG, action + "`" + stage + "`" + params);
        } else {
            d(action, stage, params);
        }
    }

    public static void i(String tag, String stage, String msg) {
        Log.i(tag, stage + ": " + msg);
    }

    public static void w(String tag, String method, String msg) {
        Log.w(tag, method + ": " + msg);
    }

    public static void e(String tag, String method, String category, String msg, Throwable t, int level, String mve) {
        // The category, level and mve go inside the brackets, and the throwable's stack trace is
        // logged with the message.
        Log.e(tag, method + "[" + category + ",level=" + level + ",mve=" + mve + "]: " + msg, t);
    }
}
