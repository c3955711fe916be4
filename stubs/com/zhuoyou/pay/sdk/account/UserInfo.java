// Stand-in for the Zhuoyi pay SDK's signed-in user.
package com.zhuoyou.pay.sdk.account;

public class UserInfo {
    private final String openId, accessToken;

    public UserInfo(String openId, String accessToken) {
        this.openId = openId;
        this.accessToken = accessToken;
    }

    public String getOpenId() {
        return openId;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
