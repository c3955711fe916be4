// Stand-in for the Snail mobile SDK's payment listener.
package com.snailgame.mobilesdk;

public interface OnPayProcessListener {
    void finishPayProcess(int code);
}
