// Stand-in for the OPPO game center SDK's settings.
package com.nearme.game.sdk.common.model.biz;

public class GameCenterSettings {
    final String appKey;

    public GameCenterSettings(boolean debug, String appKey, String appSecret, boolean useNewApi, boolean orientationPortrait) {
        this.appKey = appKey;
    }

    @Override
    public String toString() {
        return "appKey=" + appKey;
    }
}
