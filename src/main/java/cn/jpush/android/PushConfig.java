package cn.jpush.android;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import cn.jpush.android.service.PushService;
import cn.jpush.android.util.PrefsUtil;

/**
 * The push client's set-up in the host app.
 */
public class PushConfig {
    /**
     * Icon of the client's notifications: the host app's own icon.
     */
    public static int defaultIcon;

    /**
     * The client works only in an app that declares its push service; it keeps
     * that app's context and icon.
     */
    public static boolean isValid(Context appCtx) {
        try {
            appCtx.getPackageManager().getServiceInfo(new ComponentName(appCtx, PushService.class), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        PrefsUtil.init(appCtx);
        defaultIcon = appCtx.getApplicationInfo().icon;
        return true;
    }
}
