// Stand-in for the Kugou exit listener.
package com.kugou.game.sdk.api.common;

public interface OnExitListener {
    void exitGame();
}
