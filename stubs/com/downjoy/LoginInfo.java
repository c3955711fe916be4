// Stand-in for the Downjoy login info.
package com.downjoy;

public class LoginInfo {
    private final String umid;
    private final String token;

    public LoginInfo(String umid, String token) {
        this.umid = umid;
        this.token = token;
    }

    public String getUmid() {
        return umid;
    }

    public String getUserName() {
        return umid;
    }

    public String getNickName() {
        return "player";
    }

    public String getToken() {
        return token;
    }

    public String getMsg() {
        return "";
    }
}
