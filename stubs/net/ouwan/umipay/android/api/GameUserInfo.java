// Stand-in for the Umipay SDK's signed-in user: open id and login time in seconds.
package net.ouwan.umipay.android.api;

public class GameUserInfo {
    private final String openId;
    private final long timestamp_s;

    GameUserInfo(String openId, long timestamp_s) {
        this.openId = openId;
        this.timestamp_s = timestamp_s;
    }

    public String getOpenId() {
        return openId;
    }

    public long getTimestamp_s() {
        return timestamp_s;
    }
}
