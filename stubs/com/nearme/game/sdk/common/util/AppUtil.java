// Stand-in for the OPPO game center SDK's process helper: the app runs in one process, its package's.
package com.nearme.game.sdk.common.util;

import android.content.Context;

public class AppUtil {
    public static String getCurrentProcessName(Context context) {
        return context.getPackageName();
    }
}
