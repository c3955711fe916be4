// Stand-in for the Anzhi init callback.
package com.anzhi.usercenter.sdk.inter;

public interface InitSDKCallback {
    void initSdkCallcack();
}
