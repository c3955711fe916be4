// Stand-in for the Snail mobile SDK's login listener.
package com.snailgame.mobilesdk;

public interface OnLoginProcessListener {
    void finishLoginProcess(int code);
}
