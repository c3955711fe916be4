// Stand-in for the vivo account manager. It keeps the listener its login screen (LoginActivity) reports to.
package com.vivo.account.base.accounts;

import android.content.Context;
import android.util.Log;

public class VivoAccountManager {
    private static final String TAG = "VivoAccountManager";
    private static VivoAccountManager instance;
    static OnVivoAccountChangedListener listener;

    public static VivoAccountManager getInstance(Context context) {
        if (instance == null)
            instance = new VivoAccountManager();
        return instance;
    }

    public void registeListener(OnVivoAccountChangedListener l) {
        listener = l;
    }

    /**
     * Only logs here; no view is shown.
     */
    public static void vivoAccountStartAssistView(Context context) {
        Log.i(TAG, "assist view shown");
    }

    /**
     * Only logs the role data here; nothing is reported.
     */
    public static void vivoAccountreportRoleInfo(String userId, String level, String zoneId, String nickName,
            Context context, String zoneName) {
        Log.i(TAG, "role " + userId + " level " + level + " zone " + zoneId + " " + zoneName + " " + nickName);
    }

    public static void vivoAccountonDestroy(Context context) {
        listener = null;
        Log.i(TAG, "destroyed");
    }
}
