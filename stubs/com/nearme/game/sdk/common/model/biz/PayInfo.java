// Stand-in for the OPPO game center SDK's payment request.
package com.nearme.game.sdk.common.model.biz;

public class PayInfo {
    private final String order;
    private final int amount;
    private String productName;

    public PayInfo(String order, String attach, int amount) {
        this.order = order;
        this.amount = amount;
    }

    /**
     * Drops the value, where the SDK's PayInfo keeps it for the order.
     */
    public void setProductDesc(String productDesc) {
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setCallbackUrl(String callbackUrl) {
    }

    @Override
    public String toString() {
        return "order=" + order + " amount=" + amount + " productName=" + productName;
    }
}
