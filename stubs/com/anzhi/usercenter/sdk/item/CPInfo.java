// Stand-in for the Anzhi CP info.
package com.anzhi.usercenter.sdk.item;

public class CPInfo {
    public void setAppKey(String appKey) {
    }

    public void setSecret(String secret) {
    }

    public void setChannel(String channel) {
    }

    public void setGameName(String gameName) {
    }
}
