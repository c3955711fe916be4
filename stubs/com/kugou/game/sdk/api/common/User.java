// Stand-in for the Kugou user.
package com.kugou.game.sdk.api.common;

import java.io.Serializable;

public class User implements Serializable {
    private final String userName;
    private final String token;

    public User(String userName, String token) {
        this.userName = userName;
        this.token = token;
    }

    public String getUserName() {
        return userName;
    }

    public String getNickName() {
        return "player";
    }

    public String getToken() {
        return token;
    }
}
