// Stand-in for the Anzhi result callback.
package com.anzhi.usercenter.sdk.inter;

import com.anzhi.usercenter.sdk.item.CPInfo;

public interface AnzhiCallback {
    void onCallback(CPInfo cpInfo, String result);
}
