package cn.jpush.android.util;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import java.io.File;

import cn.jpush.android.data.FileMessage;
import cn.jpush.android.data.BaseMessage;
import cn.jpush.android.service.PushService;

/**
 * What the device has (packages, receivers) and the intents it is given.
 */
public class DeviceInfo {

    /**
     * @return whether pkg is installed at the version code given as text
     */
    public static boolean matches(Context ctx, String pkg, String versionCode) {
        try {
            return ctx.getPackageManager().getPackageInfo(pkg, 0).versionCode == Integer.parseInt(versionCode);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * @return whether the app may show notifications (always, before Android 7)
     */
    public static boolean isEnabled(Context ctx) {
        return Build.VERSION.SDK_INT < 24 || ((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).areNotificationsEnabled();
    }

    /**
     * @return whether a receiver (of this app only, if ownPackage) takes action
     */
    public static boolean hasReceiver(Context ctx, String action, boolean ownPackage) {
        Intent i = new Intent(action);
        if (ownPackage)
            i.setPackage(ctx.getPackageName());
        return !ctx.getPackageManager().queryBroadcastReceivers(i, 0).isEmpty();
    }

    public static void reportMissingReceiver(Context ctx) {
        PushService.record("no receiver " + ctx.getPackageName());
    }

    /**
     * @return an intent showing the message: its installed app, its stored file, its
     *         address, else this app; null if there is none
     */
    public static Intent createIntent(Context ctx, BaseMessage msg, boolean newTask) {
        PackageManager pm = ctx.getPackageManager();
        Intent i = null;
        if (msg.isFile() && !StringUtil.isEmpty(((FileMessage) msg).packageName))
            i = pm.getLaunchIntentForPackage(((FileMessage) msg).packageName);
        if (i == null && !StringUtil.isEmpty(msg.getFilePath()))
            i = new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(msg.getFilePath())));
        else if (i == null && !StringUtil.isEmpty(msg.url))
            i = new Intent(Intent.ACTION_VIEW, Uri.parse(msg.url));
        if (i == null)
            i = pm.getLaunchIntentForPackage(ctx.getPackageName());
        if (i != null && newTask)
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return i;
    }

    public static void showMessage(Context ctx, BaseMessage msg) {
        Intent i = createIntent(ctx, msg, true);
        if (i != null)
            ctx.startActivity(i);
    }

    public static void installApk(Context ctx, String path) {
        Intent i = new Intent(Intent.ACTION_INSTALL_PACKAGE, Uri.fromFile(new File(path)));
        ctx.startActivity(i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
