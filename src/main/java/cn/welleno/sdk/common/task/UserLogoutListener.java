/*
 * Callback pair for UserLogoutTask, split between a server answer and a local failure.
 */
package cn.welleno.sdk.common.task;

/**
 * Go服务器注销结果，在UI线程回调；netErrorCode为负数表示网络或数据错误
 */
public interface UserLogoutListener
{
    void onFinish(int code, String msg);

    void onFail(int netErrorCode, String netErrorMsg);
}
