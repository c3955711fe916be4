// Stand-in for the Gfan pay SDK's statistics agent (package name as the adapter imports it).
package com.mappn.sdk.statitistics;

import android.app.Activity;

public class GfanPayAgent {
    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
