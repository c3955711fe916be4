// Stand-in for the Gfan user center's signed-in user.
package com.mappn.sdk.uc;

public class User {
    private final String userName, token;
    private final long uid;

    User(String userName, String token, long uid) {
        this.userName = userName;
        this.token = token;
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public String getToken() {
        return token;
    }

    public long getUid() {
        return uid;
    }
}
