// Stand-in for the Youku game SDK's payment request.
package com.youku.gamesdk.data;

public class YKPayBean {
    private String amount, appOrderId, productId;

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setAppOrderId(String appOrderId) {
        this.appOrderId = appOrderId;
    }

    /**
     * Ignored here, like the product name below.
     */
    public void setNotifyUri(String notifyUri) {
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
    }

    @Override
    public String toString() {
        return "amount=" + amount + " appOrderId=" + appOrderId + " productId=" + productId;
    }
}
