package cn.jpush.android.data;

import android.content.Context;

import cn.jpush.android.util.PrefsUtil;

/**
 * Per package: the pushed download that brought it, kept until it is installed.
 */
public class RegistrationStore {
    static final String FILE = "push_registrations";
    static final String SEPARATOR = "|";

    /**
     * @return message id, version code and install source, joined by SEPARATOR; "" if none
     */
    public static String lookup(Context ctx, String pkg) {
        return PrefsUtil.get(ctx, FILE).getString(pkg, "");
    }
}
