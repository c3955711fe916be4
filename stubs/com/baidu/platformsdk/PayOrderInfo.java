// Stand-in for the Baidu pay order.
package com.baidu.platformsdk;

public class PayOrderInfo {
    private String serial;
    private String productName;
    private long totalPriceCent;
    private int ratio;
    private String extInfo;

    public void setCooperatorOrderSerial(String serial) {
        this.serial = serial;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setTotalPriceCent(long totalPriceCent) {
        this.totalPriceCent = totalPriceCent;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public String toString() {
        return "order=" + serial + " product=" + productName + " cents=" + totalPriceCent + " ratio=" + ratio
                + " ext=" + extInfo;
    }
}
