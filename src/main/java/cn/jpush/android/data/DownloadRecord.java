/*
 * Stores, for each package name, which pushed message brought it, in the registration file that
 * RegistrationStore.lookup reads back until the package is installed.
 */
package cn.jpush.android.data;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.util.PrefsUtil;

public class DownloadRecord {
    /**
     * Records which message brought the package, so its install can be reported.
     */
    public static void save(Context ctx, BaseMessage msg, String pkg, String source) {
        // An empty or null package name leaves nothing to key the record on, so nothing is
        // written.
        if (TextUtils.isEmpty(pkg))
            return;
        int version = msg instanceof FileMessage ? ((FileMessage) msg).versionCode : 0;
        // Only a FileMessage carries a version; for example, message m1 at version 3 from source s
        // is stored as "m1|3|s".
        String record = msg.messageId + RegistrationStore.SEPARATOR + version + RegistrationStore.SEPARATOR + source;
        PrefsUtil.get(ctx, RegistrationStore.FILE).edit().putString(pkg, record).commit();
    }
}
