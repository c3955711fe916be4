// Stand-in for the XMW pay info.
package com.xmwsdk.model;

public class PayInfo {
    private String purchaseSerial;
    private String amount;

    public void setPurchase_serial(String purchaseSerial) {
        this.purchaseSerial = purchaseSerial;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    /**
     * Ignored here, so toString never shows the subject.
     */
    public void setApp_subject(String appSubject) {
    }

    public String toString() {
        return "serial=" + purchaseSerial + " amount=" + amount;
    }
}
