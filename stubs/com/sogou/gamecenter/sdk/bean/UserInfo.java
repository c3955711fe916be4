// Stand-in for the Sogou user info.
package com.sogou.gamecenter.sdk.bean;

public class UserInfo {
    private final Long userId;
    private final String sessionKey;

    public UserInfo(long userId, String sessionKey) {
        this.userId = userId;
        this.sessionKey = sessionKey;
    }

    public Long getUserId() {
        return userId;
    }

    public String getSessionKey() {
        return sessionKey;
    }
}
