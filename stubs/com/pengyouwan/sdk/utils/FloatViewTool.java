// Stand-in for the Pengyouwan float view.
package com.pengyouwan.sdk.utils;

import android.app.Activity;

public class FloatViewTool {
    private static final FloatViewTool INSTANCE = new FloatViewTool();

    public static FloatViewTool instance(Activity activity) {
        return INSTANCE;
    }

    /**
     * Draws nothing, where the SDK shows its floating button.
     */
    public void showFloatView() {
    }

    public void hideFloatView() {
    }
}
