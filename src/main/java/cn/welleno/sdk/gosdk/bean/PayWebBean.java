/*
 * Holds the order and prepaid-card details for a web payment and builds the payment page URL from
 * them as a GET query.
 */
package cn.welleno.sdk.gosdk.bean;

import android.net.Uri;

/**
 * 网页支付信息（PayView放入MySession "PayWebBean"，PayWebView读取）
 */
public class PayWebBean
{
	private static final String PAY_URL = "http://i.sdkvendor.example/pay.php";

	private String order_id;
	/** 支付方式，2为充值卡支付 */
	private int type;
	private String card_number;
	private String card_password;
	private String card_type;

	/**
	 * 网页支付地址
	 */
	public static String getPayUrl(PayWebBean bean)
	{
		// Only order_id needs encoding, since type is an int. For example, order_id "A 1" and type
		// 2 give "?order_id=A%201&type=2" after PAY_URL.
		return PAY_URL + "?order_id=" + Uri.encode(bean.getOrder_id()) + "&type=" + bean.getType();
	}

	/**
	 * 充值卡支付地址
	 */
	public static String getPayUrl(PayWebBean bean, String cardNumber, String cardPassword, String cardType)
	{
		// Appends the three card values, each percent-encoded, to the base URL. It uses only the
		// arguments, not the bean's own card fields.
		return getPayUrl(bean) + "&card_number=" + Uri.encode(cardNumber) + "&card_password="
				+ Uri.encode(cardPassword) + "&card_type=" + Uri.encode(cardType);
	}

	public String getOrder_id()
	{
		return order_id;
	}

	public void setOrder_id(String order_id)
	{
		this.order_id = order_id;
	}

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public String getCard_number()
	{
		return card_number;
	}

	public void setCard_number(String card_number)
	{
		this.card_number = card_number;
	}

	public String getCard_password()
	{
		return card_password;
	}

	public void setCard_password(String card_password)
	{
		this.card_password = card_password;
	}

	public String getCard_type()
	{
		return card_type;
	}

	public void setCard_type(String card_type)
	{
		this.card_type = card_type;
	}
}
