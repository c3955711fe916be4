/*
 * Holds the order fields that PayUtil.wrapCreateOrder reads directly through package access.
 * Amounts and times are formatted there, and any null field is left out of the JSON and its
 * signature.
 */
package cn.welleno.sdk.multisdk.Amigo;

import java.math.BigDecimal;
import java.sql.Timestamp;

/**
 * 阿米下单信息，由PayUtil.wrapCreateOrder转成下单JSON
 */
public class Order
{
	final String outOrderNo;
	final String playerId;
	final String subject;
	final String apiKey;
	/**
	 * Serialized half-up to two decimals, so 6.005 becomes "6.01".
	 */
	final BigDecimal totalFee;
	final BigDecimal dealPrice;
	final Timestamp submitTime;
	/** 订单过期时间，可为null */
	final Timestamp expireTime;
	/** 支付结果通知地址，可为null */
	final String notifyUrl;

	public Order(String outOrderNo, String playerId, String subject, String apiKey, BigDecimal totalFee,
			BigDecimal dealPrice, Timestamp submitTime, Timestamp expireTime, String notifyUrl)
	{
		this.outOrderNo = outOrderNo;
		this.playerId = playerId;
		this.subject = subject;
		this.apiKey = apiKey;
		this.totalFee = totalFee;
		this.dealPrice = dealPrice;
		this.submitTime = submitTime;
		this.expireTime = expireTime;
		this.notifyUrl = notifyUrl;
	}
}
