// Stand-in for the Liebao login result.
package com.lb.sdk.bean;

public class LoginResult {
    private final int code;
    private final String username;

    public LoginResult(int code, String username) {
        this.code = code;
        this.username = username;
    }

    public int getCode() {
        return code;
    }

    public String getUsername() {
        return username;
    }
}
