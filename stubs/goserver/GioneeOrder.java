/*
 * Stand-in for Gionee's billing service, https://pay.gionee.com/order/create, answered by GoServer (the JVM's
 * proxy settings bring the request there). It takes the CP's order (JSON) and answers the created order that
 * Gionee's payer is given: the success status, a new order number, the request's api_key and submit_time.
 * Nothing is charged here; the GamePayer stand-in ends cancelled.
 */
package goserver;

import net.minidev.json.JSONObject;

class GioneeOrder {

	static final String HOST = "pay.gionee.com";

	static JSONObject answer(JSONObject order) {
		JSONObject r = new JSONObject();
		r.put("status", "200010000");
		r.put("out_order_no", GoServer.orderNumber());
		r.put("api_key", GoServer.str(order, "api_key"));
		r.put("submit_time", GoServer.str(order, "submit_time"));
		return r;
	}
}
