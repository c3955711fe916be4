// Stand-in for the Gfan pay SDK's order.
package com.mappn.sdk.pay.model;

public class Order {
    final String productName, orderNo;
    final int money;

    public Order(String productName, String productDesc, int money, String orderNo) {
        this.productName = productName;
        this.money = money;
        this.orderNo = orderNo;
    }

    @Override
    public String toString() {
        return "productName=" + productName + " money=" + money + " orderNo=" + orderNo;
    }
}
