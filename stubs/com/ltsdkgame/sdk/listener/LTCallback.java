// Stand-in for the Litian SDK's result callback (code 1 means success).
package com.ltsdkgame.sdk.listener;

public interface LTCallback {
    void callback(int resultCode, String msg);
}
