// Stand-in for the Sogou float menu.
package com.sogou.gamecenter.sdk.views;

import com.sogou.gamecenter.sdk.listener.SwitchUserListener;

/**
 * Draws nothing, unlike Sogou's floating menu.
 */
public class FloatMenu {
    public void show() {
    }

    public void hide() {
    }

    public void setParamsXY(int x, int y) {
    }

    public void setSwitchUserListener(SwitchUserListener listener) {
    }
}
