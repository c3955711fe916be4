// Stand-in for the Liebao pay parameters.
package com.lb.sdk.bean;

public class PayParams {
    private String price;
    private String attach;

    public void setRoleId(String roleId) {
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setAttach(String attach) {
        this.attach = attach;
    }

    public void setProductDesc(String productDesc) {
    }

    public void setProductName(String productName) {
    }

    public void setServerId(String serverId) {
    }

    public String toString() {
        return "price=" + price + " attach=" + attach;
    }
}
