// Stand-in for the Zhuoyi pay SDK's payment request.
package com.zhuoyou.pay.sdk.entity;

public class PayParams {
    private int amount;
    private String propsName, orderId;

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setPropsName(String propsName) {
        this.propsName = propsName;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * Ignored here, so toString never shows the extra param.
     */
    public void setExtraParam(String extraParam) {
    }

    @Override
    public String toString() {
        return "amount=" + amount + " propsName=" + propsName + " orderId=" + orderId;
    }
}
