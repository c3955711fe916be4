// Stand-in for the Snail mobile SDK's init listener.
package com.snailgame.mobilesdk;

public interface OnInitCompleteListener {
    void onComplete(int code);
}
