// Stand-in for the Youku game SDK's float-menu callback.
package com.youku.gamesdk.act;

import android.content.Context;

public interface YKCallBackWithContext {
    void callback(Context context);
}
