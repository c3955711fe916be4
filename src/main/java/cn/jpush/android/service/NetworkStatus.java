package cn.jpush.android.service;

public class NetworkStatus {
    /**
     * as the last connectivity broadcast told
     */
    public static boolean connected;
}
