// Stand-in for the YYH SDK's payment request.
package com.yyh.sdk;

public class PayParam {
    final int productId, price, count;
    final String orderId;

    public PayParam(int productId, int price, int count, String orderId) {
        this.productId = productId;
        this.price = price;
        this.count = count;
        this.orderId = orderId;
    }

    @Override
    public String toString() {
        return "productId=" + productId + " price=" + price + " count=" + count + " orderId=" + orderId;
    }
}
