// Stand-in for the Youku game SDK's signed-in user.
package com.youku.gamesdk.data;

public class YKGameUser extends Bean {
    private final String session;

    public YKGameUser(String session) {
        this.session = session;
    }

    public String getSession() {
        return session;
    }
}
