// Stand-in for the Kaopu super SDK's payment request.
package com.kaopu.supersdk.model.params;

public class PayParams {
    private int amount;
    private String gamename, orderid;

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setGamename(String gamename) {
        this.gamename = gamename;
    }

    public void setGameserver(String gameserver) {
    }

    public void setRolename(String rolename) {
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public void setCurrencyname(String currencyname) {
    }

    public void setProportion(double proportion) {
    }

    public void setCustomPrice(boolean customPrice) {
    }

    public void setCustomText(String customText) {
    }

    @Override
    public String toString() {
        return "amount=" + amount + " gamename=" + gamename + " orderid=" + orderid;
    }
}
