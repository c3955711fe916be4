/*
 * Result of an order-number request: the order number, or a failure code and message.
 */
package cn.welleno.sdk.gosdk.task;

/**
 * 订单号请求结果，在UI线程回调
 */
public interface PayInfoListener
{
	void onGotOrderNumber(String orderNo);

	void onGotFail(int code, String msg);
}
