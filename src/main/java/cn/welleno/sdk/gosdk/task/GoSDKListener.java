/*
 * Callback for GoSDKTask: the server code and message, or a local error code.
 */
package cn.welleno.sdk.gosdk.task;

/**
 * 激活、提交数据结果，在UI线程回调
 */
public interface GoSDKListener
{
	void onGameActivation(int code, String msg);

	void onGotFail(int netErrorCode, String netErrorMsg);
}
