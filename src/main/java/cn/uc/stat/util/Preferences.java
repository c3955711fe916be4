/*
 * Reads and writes string preferences without being given a Context, finding the application
 * through reflection on each call.
 */
package cn.uc.stat.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences读写，使用应用的Context。
 */
public class Preferences {
    private static final String DEFAULT_FILE = "cn.uc.gamesdk.pref";

    public static String get(String prefFile, String key) {
        SharedPreferences sp = open(prefFile);
        // A missing key, or no application, gives an empty string.
        return sp == null ? "" : sp.getString(key, "");
    }

    public static String get(String key) {
        return get(DEFAULT_FILE, key);
    }

    public static void put(String key, String value) {
        SharedPreferences sp = open(DEFAULT_FILE);
        if (sp != null) {
            // commit writes synchronously; if there is no application, the value is dropped
            // without notice.
            sp.edit().putString(key, value).commit();
        }
    }

    private static SharedPreferences open(String prefFile) {
        try {
            // ActivityThread.currentApplication is a hidden platform method; any reflection
            // failure gives null, and so does a call made before the application exists.
            Context context = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return context == null ? null : context.getSharedPreferences(prefFile, Context.MODE_PRIVATE);
        } catch (Exception e) {
            return null;
        }
    }
}
