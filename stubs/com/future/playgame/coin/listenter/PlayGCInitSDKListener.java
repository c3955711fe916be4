// Stand-in for the Aimei (PlayGC) SDK's init listener (package name as the adapter imports it).
package com.future.playgame.coin.listenter;

public interface PlayGCInitSDKListener {
    void onInitRstCode(int rstCode);
}
