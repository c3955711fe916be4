// Stand-in for the YYH SDK's app settings: the public fields the adapter writes.
package com.yyh.sdk;

public class CPInfo {
    public int loginId;
    public String loginKey;
    public String appid;
    public String appkey;
    public int orientation;
}
