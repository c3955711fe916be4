package cn.jpush.android.api;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import java.util.HashMap;

import cn.jpush.android.PushConfig;
import cn.jpush.android.data.BaseMessage;
import cn.jpush.android.service.PushReceiver;
import cn.jpush.android.service.PushService;
import cn.jpush.android.service.ServiceInterface;
import cn.jpush.android.util.PrefsUtil;

public class PushApi {

    /**
     * A package a pushed download brought is installed: the push service hears whose it was.
     */
    public static void process(Context ctx, String senderId) {
        PushService.record("installed " + senderId);
    }

    /**
     * Sends the message that waited for the network again.
     */
    public static void resend(Context ctx, BaseMessage msg) {
        PushReceiver.pendingMessage = null;
        ServiceInterface.dispatch(ctx, msg);
    }

    /**
     * @param kind 0 the message's notification, 1 its download's
     * @return the same id for the same message and kind
     */
    public static int generateId(BaseMessage msg, int kind) {
        return (String.valueOf(msg.msgId).hashCode() & 0xFFFFFFF) * 2 + kind;
    }

    /**
     * @param deferredInstall the notification stays until it is used
     * @param autoInstall     intent is a broadcast to PushReceiver, else an activity
     * @return the notification, or null without an intent
     */
    public static Notification buildNotification(Context ctx, int id, Intent intent, BaseMessage msg,
            boolean deferredInstall, boolean autoInstall) {
        if (intent == null)
            return null;
        PendingIntent pi = autoInstall
                ? PendingIntent.getBroadcast(ctx, id, intent, PendingIntent.FLAG_UPDATE_CURRENT)
                : PendingIntent.getActivity(ctx, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification n = new Notification();
        n.icon = PushConfig.defaultIcon != 0 ? PushConfig.defaultIcon : android.R.drawable.stat_sys_download_done;
        n.when = System.currentTimeMillis();
        n.flags = deferredInstall ? Notification.FLAG_NO_CLEAR : Notification.FLAG_AUTO_CANCEL;
        n.setLatestEventInfo(ctx, msg.title, msg.statusText, pi);
        return n;
    }

    /**
     * @return name to id of the app's resources of resType that exist
     */
    public static HashMap<String, Integer> loadResourceIds(String resType, String[] names) {
        Context ctx = PrefsUtil.context;
        Resources res = ctx.getResources();
        HashMap<String, Integer> ids = new HashMap<String, Integer>();
        for (String name : names) {
            int id = res.getIdentifier(name, resType, ctx.getPackageName());
            if (id != 0)
                ids.put(name, id);
        }
        return ids;
    }
}
