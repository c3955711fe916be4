// Stand-in for the Kugou event listener.
package com.kugou.game.sdk.api.common;

import android.os.Bundle;

public interface OnPlatformEventListener {
    void onEventOccur(int eventCode, Bundle data);
}
