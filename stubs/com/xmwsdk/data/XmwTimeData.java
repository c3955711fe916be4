// Stand-in for the XMW SDK's shared data.
package com.xmwsdk.data;

public class XmwTimeData {
    private static final XmwTimeData INSTANCE = new XmwTimeData();
    public String PackageName;

    public static XmwTimeData getInstance() {
        return INSTANCE;
    }
}
