/*
 * Callback pair for SubmitDataTask: success gets the parsed game center settings, failure gets a
 * code and message.
 */
package cn.welleno.sdk.common.task;

import cn.welleno.sdk.gosdk.bean.GameCenterInfo;

/**
 * 角色数据提交结果，在UI线程回调
 */
public interface SubmitDataListener
{
    void onSubmitFinish(GameCenterInfo info);

    void onGotFail(int code, String msg);
}
