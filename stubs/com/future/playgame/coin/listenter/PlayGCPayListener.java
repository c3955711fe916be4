// Stand-in for the Aimei (PlayGC) SDK's payment listener.
package com.future.playgame.coin.listenter;

public interface PlayGCPayListener {
    void onPayResult(int event, Object data, int playgcId);
}
