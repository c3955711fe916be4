/*
 * Logs each event at once, with its type name as the stage.
 */
package cn.uc.stat;

/**
 * 测试模式下把打点事件即时报出，便于调试时查看。
 */
public class EventReporter {
    private static final String TAG = "UCStatEvent";

    public static void report(String action, EventType type) {
        Logger.i(TAG, type.name(), action);
    }
}
