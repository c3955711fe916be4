/*
 * Builds the signed create-order JSON from an Order, the CP private key and a delivery type.
 */
package cn.welleno.sdk.multisdk.Amigo;

import java.io.IOException;
import java.math.BigDecimal;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Map;
import java.util.TreeMap;

import net.minidev.json.JSONObject;

import org.apache.commons.codec.binary.Base64;

/**
 * 阿米下单请求
 */
public class PayUtil
{
	/**
	 * 生成下单JSON：订单字段（金额保留两位小数，时间为yyyyMMddHHmmss，null字段不传）加deliver_type，
	 * 再加sign：把各字段按名称排序拼成"k=v&k=v"，用CP私钥（Base64的PKCS#8）做SHA1withRSA签名，结果Base64
	 */
	public static String wrapCreateOrder(Order order, String privateKey, String deliverType)
			throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, SignatureException,
			IOException
	{
		// The TreeMap keeps the keys in name order, which is the order the signed string needs.
		// put() admits only non-null values, so absent fields are neither signed nor sent.
		Map<String, String> fields = new TreeMap<String, String>();
		put(fields, "out_order_no", order.outOrderNo);
		put(fields, "player_id", order.playerId);
		put(fields, "subject", order.subject);
		put(fields, "api_key", order.apiKey);
		put(fields, "total_fee", amount(order.totalFee));
		put(fields, "deal_price", amount(order.dealPrice));
		put(fields, "submit_time", time(order.submitTime));
		put(fields, "expire_time", time(order.expireTime));
		put(fields, "notify_url", order.notifyUrl);
		put(fields, "deliver_type", deliverType);

		StringBuilder content = new StringBuilder();
		for (Map.Entry<String, String> e : fields.entrySet())
		{
			// The separator is added before every entry except the first, so {a=1, b=2} gives
			// "a=1&b=2". Values are joined raw, with no URL encoding.
			if (content.length() > 0)
			{
				content.append('&');
			}
			content.append(e.getKey()).append('=').append(e.getValue());
		}
		Signature signer = Signature.getInstance("SHA1withRSA");
		signer.initSign(KeyFactory.getInstance("RSA").generatePrivate(
				new PKCS8EncodedKeySpec(Base64.decodeBase64(privateKey))));
		// Encoding as UTF-8 makes a non-ASCII subject sign the same bytes on every device.
		signer.update(content.toString().getBytes("UTF-8"));

		JSONObject json = new JSONObject();
		// The JSON carries exactly the fields that were signed, plus "sign", which is not part of
		// the signed content.
		json.putAll(fields);
		json.put("sign", Base64.encodeBase64String(signer.sign()));
		StringBuilder out = new StringBuilder();
		json.writeJSONString(out);
		return out.toString();
	}

	private static void put(Map<String, String> fields, String name, String value)
	{
		if (value != null)
		{
			fields.put(name, value);
		}
	}

	private static String amount(BigDecimal value)
	{
		// For example, 9.995 becomes "10.00". toPlainString keeps large or small amounts out of
		// exponent notation.
		return value == null ? null : value.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	private static String time(Timestamp value)
	{
		// A new formatter is built on each call, and it uses the device's default time zone.
		return value == null ? null : new SimpleDateFormat("yyyyMMddHHmmss").format(value);
	}
}
