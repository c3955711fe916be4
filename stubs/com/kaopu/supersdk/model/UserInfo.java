// Stand-in for the Kaopu super SDK's signed-in user.
package com.kaopu.supersdk.model;

public class UserInfo {
    private final String userid, token, openid;

    public UserInfo(String userid, String token, String openid) {
        this.userid = userid;
        this.token = token;
        this.openid = openid;
    }

    public String getUserid() {
        return userid;
    }

    public String getToken() {
        return token;
    }

    public String getOpenid() {
        return openid;
    }
}
