package cn.jpush.android.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The client's preferences, and the app context for code that is given none.
 */
public class PrefsUtil {
    public static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static SharedPreferences get(Context ctx, String name) {
        return ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
