// Stand-in for the Aimei (PlayGC) SDK's config: the auth code of the account the last init signed in.
package com.future.playgame.coin.manager;

public class PlayGCConfigManager {
    private static final PlayGCConfigManager INSTANCE = new PlayGCConfigManager();
    String authCode;

    public static PlayGCConfigManager instance() {
        return INSTANCE;
    }

    public String getAuthCode() {
        return authCode;
    }
}
