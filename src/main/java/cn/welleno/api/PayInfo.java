/*
 * Carries one purchase from the game to a channel's pay call: the player, the product details, the
 * quantity, the amount and the game's pass-through text.
 */
package cn.welleno.api;

/**
 * 支付信息
 */
public class PayInfo {
    /**
     * The player the purchase is made for; the order request reads the user id from it.
     */
    private UserInfo UserInfo;
    private String ProductId;
    private String ProductName;
    private String ProductMsg;
    private float ProductPrice;
    private int Count;
    /**
     * Boxed so that an unset amount stays null, unlike price and count, which default to 0.
     */
    private Double Amount;
    private String ParamStr;

    public UserInfo getUserInfo() {
        return UserInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        UserInfo = userInfo;
    }

    public String getProductId() {
        return ProductId;
    }

    public void setProductId(String productId) {
        ProductId = productId;
    }

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }

    public String getProductMsg() {
        return ProductMsg;
    }

    public void setProductMsg(String productMsg) {
        ProductMsg = productMsg;
    }

    public float getProductPrice() {
        return ProductPrice;
    }

    public void setProductPrice(float productPrice) {
        ProductPrice = productPrice;
    }

    public int getCount() {
        return Count;
    }

    public void setCount(int count) {
        Count = count;
    }

    /** 总金额（元），未设置时为null */
    public Double getAmount() {
        return Amount;
    }

    /**
     * Takes a primitive, so once an amount is set it cannot be cleared back to null.
     */
    public void setAmount(double amount) {
        Amount = amount;
    }

    /** 游戏透传参数 */
    public String getParamStr() {
        return ParamStr;
    }

    public void setParamStr(String paramStr) {
        ParamStr = paramStr;
    }
}
