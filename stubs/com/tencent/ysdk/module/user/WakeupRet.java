// Stand-in for the YSDK wake-up result.
package com.tencent.ysdk.module.user;

public class WakeupRet {
    public int flag;
    public int platform;
}
