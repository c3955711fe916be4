// Stand-in for the Coolcloud game assistant.
package com.coolcloud.uac.android.gameassistplug;

public class GameAssistApi {
    public void onResume() {
    }

    public void onPause() {
    }
}
