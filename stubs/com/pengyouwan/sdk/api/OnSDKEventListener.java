// Stand-in for the Pengyouwan event listener.
package com.pengyouwan.sdk.api;

import android.os.Bundle;

public interface OnSDKEventListener {
    void onEvent(int eventCode, Bundle data);
}
