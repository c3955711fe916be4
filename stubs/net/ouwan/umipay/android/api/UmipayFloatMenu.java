// Stand-in for the Umipay SDK's float menu. Nothing is drawn, so the Activity given is not used.
package net.ouwan.umipay.android.api;

import android.app.Activity;

public class UmipayFloatMenu {
    private static final UmipayFloatMenu INSTANCE = new UmipayFloatMenu();

    public static UmipayFloatMenu getInstance() {
        return INSTANCE;
    }

    public void create(Activity activity) {
    }

    public void show(Activity activity) {
    }
}
