// Stand-in for the Anzhi exit callback.
package com.anzhi.usercenter.sdk.inter;

public interface AzOutGameInter {
    void azOutGameInter(int type);
}
