// Stand-in for the Kaopu super SDK's payment request.
package com.kaopu.supersdk.model.params;

public class PayParams {
    private int amount;
    private String gamename, gameserver, rolename, orderid, currencyname, customText;
    private double proportion;
    private boolean customPrice;

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setGamename(String gamename) {
        this.gamename = gamename;
    }

    public void setGameserver(String gameserver) {
        this.gameserver = gameserver;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public void setCurrencyname(String currencyname) {
        this.currencyname = currencyname;
    }

    public void setProportion(double proportion) {
        this.proportion = proportion;
    }

    public void setCustomPrice(boolean customPrice) {
        this.customPrice = customPrice;
    }

    public void setCustomText(String customText) {
        this.customText = customText;
    }

    @Override
    public String toString() {
        return "amount=" + amount + " gamename=" + gamename + " orderid=" + orderid;
    }
}
