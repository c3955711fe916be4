/*
 * Holds SDK settings for the whole process as static state that any caller may read or change.
 */
package cn.uc.stat;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * SDK全局配置：游戏初始化和后台下发的设置，以及按service前缀覆盖的服务地址。
 */
public class SdkConfig {
    public static boolean testMode = false;

    // service前缀 -> 服务地址
    public static final Map<String, String> urlMap = new HashMap<String, String>();

    // 设置项，如 key_gameId、key_using_widget、key_open_behaviors_logs、key_mve
    public static final Map<String, String> settings = new ConcurrentHashMap<String, String>();

    /**
     * Only the exact lowercase text true counts; a missing key or TRUE gives false.
     */
    public static boolean getBoolean(String key) {
        return "true".equals(settings.get(key));
    }

    public static int getInt(String key) {
        try {
            // A missing or non-numeric value gives 0, since Integer.parseInt throws
            // NumberFormatException for null as well.
            return Integer.parseInt(settings.get(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String getString(String key) {
        return settings.get(key);
    }
}
