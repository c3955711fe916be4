// Stand-in for the Kugou tool bar.
package com.kugou.game.sdk.ui.widget;

import android.app.Activity;

public class ToolBar {
    public ToolBar(Activity activity, int position) {
    }

    public void show() {
    }

    public void hide() {
    }

    public void setCustomViewVisibility(int visibility) {
    }

    public void recycle() {
    }
}
