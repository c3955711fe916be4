// Stand-in for the 4399 operate center's signed-in user.
package cn.m4399.operate;

public class User {
    private final String uid, state;

    User(String uid, String state) {
        this.uid = uid;
        this.state = state;
    }

    public String getUid() {
        return uid;
    }

    public String getState() {
        return state;
    }

    @Override
    public String toString() {
        return "User{uid=" + uid + "}";
    }
}
