/*
 * Keeps one statistics context per process, made of a device id (ci), a session UUID, a sequence
 * counter and a first-launch flag, and reports tracked actions as log entries on background
 * threads. init() should run first: it loads the debug flag from a properties file on external
 * storage, starts a fresh session, resolves ci and sets the first-launch flag from a stored
 * preference. The track overloads decide from the debug flag, SdkConfig switches and an optional
 * force flag whether to report. The ci, session, sequence and first-launch fields are read and
 * written only under the StatManager class lock.
 */
package cn.uc.stat;

import android.os.Environment;

import java.io.File;
import java.util.UUID;

import cn.uc.stat.util.PropertyFile;
import cn.uc.stat.util.Preferences;
import cn.uc.stat.util.Strings;

public class StatManager {
    public static final String TAG = "UCStat";
    // 打点格式：ci|csid|sequence|isfirst
    private static final String CI_FORMAT = "ci:%s|csid:%s|sequence:%d|isfirst:%s";
    private static final String SDK_DIR = "ucgamesdk";
    private static final String CONFIG_FILE = "config.properties";
    private static final String KEY_CI = "ci";// 终端标识码
    private static String sessionId = "";// 一次会话标识码
    private static int sequence = 0;// 打点顺序号
    private static boolean firstLaunch = true;// 用户首次启动标识
    private static String ci = "";// 终端设备标志，在第一次CI获取后写入config文件中
    /**
     * Value of the "debug" key in the config file, empty until init(); only the exact string
     * "true" switches on test mode.
     */
    private static String debugFlag = "";

    /**
     * The steps run in order: the debug flag is read before anything is reported, resetSession()
     * starts a new session with sequence 0, and getCi() caches ci so later reports skip the file
     * lookup.
     */
    public static void init() {
        Logger.d(TAG, "initUCStat", "初始化统计日志打点设置");
        debugFlag = PropertyFile.get(getConfigPath(), "debug");
        resetSession();
        getCi();

        // 第一次启动应用
        String userSi = Preferences.get("cn.uc.gamesdk.pref", "cn.uc.gamesdk.si");
        // Any non-empty stored value counts as a returning user; a missing or empty value marks a
        // first launch.
        if (Strings.isEmpty(userSi)) {
            setFirstLaunch(true);
        } else {
            setFirstLaunch(false);
        }
    }

    /**
     * In test mode only key_using_widget decides. Otherwise it delegates with force=false, so
     * key_open_behaviors_logs and key_using_widget must both be true.
     */
    public static void track(String action) {
        if ("true".equals(debugFlag)) {
            // 测试模式下只要有UI界面就打点
            if (SdkConfig.getBoolean("key_using_widget")) {
                reportAction(action);
            }
        } else {
            track(action, false);
        }
    }

    public static void track(String action, Logger.LogCallback callback) {
        if ("true".equals(debugFlag)) {
            // 测试模式下只要有UI界面就打点
            if (SdkConfig.getBoolean("key_using_widget")) {
                reportAction(action, callback);
            }
        } else {
            // 非测试模式下由后台配置决定是否打点
            track(action, callback, false);
        }
    }

    /**
     * force=true reports even when either SdkConfig switch is off.
     */
    public static void track(String action, Logger.LogCallback callback, boolean force) {
        // 有UI界面并且后台配置允许日志打点，或者force为true，才打点
        if ((SdkConfig.getBoolean("key_open_behaviors_logs") && SdkConfig.getBoolean("key_using_widget")) || force) {
            reportAction(action, callback);
        }
    }

    public static void track(String action, boolean force) {
        // 有UI界面并且后台配置允许日志打点，或者force为true，才打点
        if ((SdkConfig.getBoolean("key_open_behaviors_logs") && SdkConfig.getBoolean("key_using_widget")) || force) {
            reportAction(action);
        }
    }

    private static void setFirstLaunch(boolean value) {
        synchronized(StatManager.class) {
            firstLaunch = value;
        }
    }

    /**
     * Each call starts its own thread and takes its sequence number inside run(), so numbers
     * follow thread scheduling rather than call order.
     */
    private static void reportAction(final String action) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // getCi() may read the config file and preferences if ci is not cached yet.
                String params = String.format(CI_FORMAT, getCi(), getSessionId(), nextSequence(), isFirstLaunch());
                writeLog(action, params);// 日志打点
                // In test mode the action is also sent through EventReporter, in addition to the
                // log entries.
                if ("true".equals(debugFlag)) {
                    EventReporter.report(action, EventType.ACTION);
                }
            }

        }).start();
    }

    private static void reportAction(final String action, final Logger.LogCallback callback) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                String params = String.format(CI_FORMAT, getCi(), getSessionId(), nextSequence(), isFirstLaunch());
                writeLog(action, params, callback);// 日志打点
                if ("true".equals(debugFlag)) {
                    EventReporter.report(action, EventType.ACTION);
                }
            }

        }).start();
    }

    /**
     * 写日志
     * 
     * @param tag 要打点的action/日志的标记
     * @param params 要录入日志的参数
     */
    private static void writeLog(String tag, String params) {
        // Each report writes two entries with the same params, tagged "enter" and "S".
        Logger.log(tag, "enter", params, true);
        Logger.log(tag, "S", params, true);
    }

    /**
     * 写日志
     * 
     * @param tag 要打点的action/日志的标记
     * @param params 要录入日志的参数
     * @param callback 自定义扩展的日志内容回调
     */
    private static void writeLog(String tag, String params, Logger.LogCallback callback) {
        Logger.d(tag, "enter", params, callback);
        Logger.d(tag, "S", params, callback);
    }

    private static String getConfigPath() {
        // Builds <storage>/ucgamesdk/<gameId>/config.properties; with gameId 123 the file sits in
        // the "123" subfolder.
        int gameId = SdkConfig.getInt("key_gameId");
        return new StringBuilder().append(getStorageDir()).append(File.separator).append(SDK_DIR).append(File.separator).append(gameId).append(File.separator).append(CONFIG_FILE).toString();
    }

    private static String getStorageDir() {
        File sd = Environment.getExternalStorageDirectory();
        // Falls back to "/sdcard/" when external storage is not mounted or not writable.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && sd.canWrite())
            return sd.getAbsolutePath();
        else
            return "/sdcard/";
    }

    /**
     * 生成用户终端标识码
     * 
     * @return 终端标识码
     */
    private static String createCi() {
        // The new UUID goes to both preferences and the config file, so a later getCi() can
        // recover it from either source.
        synchronized(StatManager.class) {
            String ttCi = UUID.randomUUID().toString();
            Preferences.put(KEY_CI, ttCi);
            PropertyFile.put(getConfigPath(), KEY_CI, ttCi);
            Logger.d(TAG, "initCI", new StringBuilder().append("ci = ").append(ttCi).toString());
            return ttCi;
        }
    }

    // 初始化CI（设备标识码）
    private static String getCi() {
        // Lookup order is the cached field, then the config file, then preferences, and only then
        // a new UUID; once ci is non-empty it is never reloaded.
        synchronized(StatManager.class) {
            if (Strings.isEmpty(ci)) {
                String staticCi = "";
                staticCi = PropertyFile.get(getConfigPath(), KEY_CI);
                if (Strings.isEmpty(staticCi)) {
                    staticCi = Preferences.get(KEY_CI);
                    if (Strings.isEmpty(staticCi)) {
                        ci = createCi();
                    } else {
                        // A value found only in preferences is copied back into the config file,
                        // but only when external storage is mounted and writable.
                        ci = staticCi;
                        File sd = Environment.getExternalStorageDirectory();
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && sd.canWrite()) {
                            PropertyFile.put(getConfigPath(), KEY_CI, ci);
                        }
                    }
                } else {
                    ci = staticCi;
                }
            }
            Logger.d(TAG, "getCI", new StringBuilder().append("ci = ").append(ci).toString());
            return ci;

        }
    }

    /**
     * 重置启动session
     */
    private static void resetSession() {
        synchronized(StatManager.class) {
            // A new random session id; resetting sequence means the next report gets sequence 1.
            sessionId = UUID.randomUUID().toString();
            sequence = 0;
        }
    }

    private static String getSessionId() {
        synchronized(StatManager.class) {
            return sessionId;
        }
    }

    private static int nextSequence() {
        synchronized(StatManager.class) {
            // Pre-increment under the lock, so concurrent report threads each get a distinct
            // number.
            return ++sequence;
        }
    }

    private static boolean isFirstLaunch() {
        synchronized(StatManager.class) {
            return firstLaunch;
        }
    }

}
