// Stand-in for the YSDK login result.
package com.tencent.ysdk.module.user;

import java.util.UUID;

public class UserLoginRet {
    public int flag = -1;
    public String open_id = "";
    public int platform;
    public String pf = "";
    public String pf_key = "";
    private final String payToken;
    /**
     * Random UUID per object here, not a login-issued token.
     */
    private final String accessToken = UUID.randomUUID().toString();

    public UserLoginRet(String payToken) {
        this.payToken = payToken;
    }

    public String getPayToken() {
        return payToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
