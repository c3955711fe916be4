/*
 * Routes the client's calls toward the push service: most only add a line to PushService's
 * records, restart cycles the service, startDelayed sets an alarm that starts it later, and
 * dispatch hands a message to DownloadService.
 */
package cn.jpush.android.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import cn.jpush.android.data.BaseMessage;

/**
 * The client's way to the push service; what would go on to the push server is
 * recorded by {@link PushService}.
 */
public class ServiceInterface {

    public static void startDelayed(Context ctx, int ms) {
        // The same request code and intent give the same PendingIntent on each call, so a later
        // call replaces the alarm set before.
        PendingIntent pi = PendingIntent.getService(ctx, 0, new Intent(ctx, PushService.class), 0);
        ((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + ms, pi);
    }

    public static void handlePackageEvent(Context ctx, PackageEvents event) {
        PushService.record(event.toString());
    }

    public static void reportMessage(String id, int code, Context ctx) {
        PushService.record("report " + code + " " + id);
    }

    public static void reportStatus(String id, int code, Context ctx) {
        // Status reports are recorded the same way as message reports, as "report CODE ID".
        reportMessage(id, code, ctx);
    }

    public static void restart(Context ctx) {
        PushService.record("restart");
        Intent i = new Intent(ctx, PushService.class);
        // The stop makes onDestroy set stopped, and the new start's onStartCommand clears it
        // again.
        ctx.stopService(i);
        ctx.startService(i);
    }

    public static boolean isStopped(Context ctx) {
        // This reads the flag that PushService keeps; ctx is not used.
        return PushService.stopped;
    }

    public static void onConnected(Context ctx) {
        PushService.record("connected");
    }

    public static void onDisconnected(Context ctx) {
        PushService.record("disconnected");
    }

    /**
     * Starts the message's download.
     */
    public static void dispatch(Context ctx, BaseMessage msg) {
        // The message travels as a Serializable extra under the key
        // DownloadService.stringTable[5].
        ctx.startService(new Intent(ctx, DownloadService.class).putExtra(DownloadService.stringTable[5], msg));
    }
}
