// Stand-in for the Snail mobile SDK's app settings.
package com.snailgame.mobilesdk.entry;

public class SnailAppInfo {
    private int appId;

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
    }

    @Override
    public String toString() {
        return "appId=" + appId;
    }
}
