/*
 * Single retry hook that ShowNetErrorDialog calls when the user taps retry.
 */
package cn.welleno.sdk.gosdk.dialog;

/**
 * 网络异常对话框的回调：用户点击重试
 */
public interface CallBackListener
{
	void tryAgain();
}
