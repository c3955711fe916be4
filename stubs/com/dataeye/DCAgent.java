// Stand-in for the DataEye stats agent.
package com.dataeye;

import android.content.Context;

public class DCAgent {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
