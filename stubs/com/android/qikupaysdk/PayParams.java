// Stand-in for the QiKu pay parameters.
package com.android.qikupaysdk;

public class PayParams {
    private String waresid;
    private String cpOrder;
    private int price;

    /**
     * Drops appId, appKey, cpPrivate and notifyUrl, which the SDK sends with the order.
     */
    public void setAppId(String appId) {
    }

    public void setAppKey(String appKey) {
    }

    public void setWaresid(String waresid) {
        this.waresid = waresid;
    }

    public void setCpOrder(String cpOrder) {
        this.cpOrder = cpOrder;
    }

    public void setCpPrivate(String cpPrivate) {
    }

    public void setNotifyUrl(String notifyUrl) {
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String toString() {
        return "waresid=" + waresid + " cpOrder=" + cpOrder + " price=" + price;
    }
}
