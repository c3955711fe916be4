// Stand-in for the 19you SDK user.
package com.yuecheng.sdk.bean;

public class User {
    private final int id;
    private final String loginname;
    private final String systemname;

    public User(int id, String loginname, String systemname) {
        this.id = id;
        this.loginname = loginname;
        this.systemname = systemname;
    }

    public int getId() {
        return id;
    }

    public String getLoginname() {
        return loginname;
    }

    public String getSystemname() {
        return systemname;
    }
}
