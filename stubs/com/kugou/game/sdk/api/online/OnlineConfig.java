// Stand-in for the Kugou platform config.
package com.kugou.game.sdk.api.online;

public class OnlineConfig {
    public void setMerchantId(int merchantId) {
    }

    public void setAppId(long appId) {
    }

    public void setAppKey(String appKey) {
    }

    public void setGameId(int gameId) {
    }

    public void setCode(String code) {
    }

    public void setActivityOrientation(int orientation) {
    }

    public void setNeedRestartWhenAccountChanged(boolean restart) {
    }
}
