// Stand-in for the Unipay game-currency request.
package com.tencent.unipay.request;

public class UnipayGameRequest {
    public String offerId;
    public String openId;
    public String openKey;
    public String sessionId;
    public String sessionType;
    public String zoneId;
    public String pf;
    public String pfKey;
    public String acctType;
    public String saveValue;
    public boolean isCanChange;
    public ExtendInfo extendInfo = new ExtendInfo();

    public static class ExtendInfo {
        public String unit;
    }
}
