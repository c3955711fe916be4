/*
 * Stand-in for vivo's billing service, https://pay.vivo.com.cn/vcoin/trade, answered by GoServer (the JVM's
 * proxy settings bring the request there). It takes the CP's order (form fields) and answers what the vivo
 * pay screen needs: a new vivo order number and its access key. Nothing is charged here; the pay screen
 * stand-in (com.bbk.payment.PaymentActivity) ends unpaid.
 */
package goserver;

import java.util.Map;

import net.minidev.json.JSONObject;

class VivoTrade {

	static final String HOST = "pay.vivo.com.cn";

	static JSONObject answer(Map<String, String> order) {
		String orderNumber = GoServer.orderNumber();
		JSONObject r = new JSONObject();
		r.put("respCode", "200");
		r.put("respMsg", "下单成功");
		r.put("orderNumber", orderNumber);
		r.put("accessKey", GoServer.md5(orderNumber + order.get("cpOrderNumber")));
		r.put("orderAmount", order.get("orderAmount"));
		return r;
	}
}
