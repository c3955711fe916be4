// Stand-in for the Gionee order info.
package com.gionee.gamesdk;

public class OrderInfo {
    private String outOrderNo;

    public void setApiKey(String apiKey) {
    }

    public void setOutOrderNo(String outOrderNo) {
        this.outOrderNo = outOrderNo;
    }

    public void setSubmitTime(String submitTime) {
    }

    public String toString() {
        return "out_order_no=" + outOrderNo;
    }
}
