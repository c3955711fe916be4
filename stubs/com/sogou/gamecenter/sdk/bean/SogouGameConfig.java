// Stand-in for the Sogou game config.
package com.sogou.gamecenter.sdk.bean;

public class SogouGameConfig {
    public boolean devMode;
    public int gid;
    public String appKey;
    public String gameName;
}
