package cn.jpush.android.data;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;

import org.json.JSONException;
import org.json.JSONObject;

import cn.jpush.android.api.PushApi;
import cn.jpush.android.service.ServiceInterface;
import cn.jpush.android.util.DeviceInfo;

/**
 * Makes messages from the push service's JSON and hands them on.
 */
public class MessageFactory {

    /**
     * @param content the message as JSON; a file message names its package in "pkg"
     * @param id      message id, where the JSON has none
     * @param title   title, where the JSON has none
     * @param extra   not read by this client
     * @return the message, or null if content is not a JSON object
     */
    public static PushMessage create(Context ctx, String content, String id, String title, String extra) {
        JSONObject json;
        try {
            json = new JSONObject(content);
        } catch (JSONException e) {
            return null;
        }
        PushMessage m;
        if (json.has("pkg")) {
            FileMessage f = new FileMessage();
            f.packageName = f.apkPackageName = json.optString("pkg");
            f.versionCode = json.optInt("version");
            f.hasInstallSource = json.has("source");
            f.installSource = json.optString("source");
            f.showNotification = json.optBoolean("notify", true);
            f.installImmediately = json.optBoolean("install");
            m = f;
        } else {
            m = new PushMessage();
        }
        m.messageId = m.msgId = json.optString("id", id);
        m.title = json.optString("title", title);
        m.statusText = json.optString("text");
        m.url = json.optString("url");
        m.directSend = json.optBoolean("direct");
        m.needsReport = json.optBoolean("report");
        m.upgrade = json.optBoolean("upgrade");
        m.immediate = json.optBoolean("immediate", true);
        return m;
    }

    /**
     * A message with something to fetch goes to the download service; any other is notified.
     */
    public static void dispatch(Context ctx, PushMessage p) {
        if (p.isFile() || p.isUrl()) {
            ServiceInterface.dispatch(ctx, p);
            return;
        }
        int id = PushApi.generateId(p, 0);
        Notification n = PushApi.buildNotification(ctx, id, DeviceInfo.createIntent(ctx, p, false), p, false, false);
        if (n != null)
            ((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, n);
    }

    /**
     * @return whether pkg is installed at versionCode or later
     */
    public static boolean isInstalled(String pkg, int versionCode, Context ctx) {
        if (pkg == null || pkg.length() == 0)
            return false;
        try {
            return ctx.getPackageManager().getPackageInfo(pkg, 0).versionCode >= versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
