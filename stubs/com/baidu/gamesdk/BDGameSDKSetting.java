// Stand-in for the Baidu SDK settings.
package com.baidu.gamesdk;

public class BDGameSDKSetting {
    public enum Domain {
        RELEASE
    }

    public enum Orientation {
        LANDSCAPE
    }

    private int appId;

    public void setAppID(int appId) {
        this.appId = appId;
    }

    int getAppID() {
        return appId;
    }

    public void setAppKey(String appKey) {
    }

    public void setDomain(Domain domain) {
    }

    public void setOrientation(Orientation orientation) {
    }
}
