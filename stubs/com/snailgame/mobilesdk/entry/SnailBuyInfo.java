// Stand-in for the Snail mobile SDK's purchase request.
package com.snailgame.mobilesdk.entry;

public class SnailBuyInfo {
    private String serial, productId;
    private int productPrice;

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    /**
     * Keeps nothing, where the SDK sends the name with the purchase.
     */
    public void setProductName(String productName) {
    }

    public void setProductPrice(int productPrice) {
        this.productPrice = productPrice;
    }

    public void setPayDescription(String payDescription) {
    }

    @Override
    public String toString() {
        return "serial=" + serial + " productId=" + productId + " productPrice=" + productPrice;
    }
}
