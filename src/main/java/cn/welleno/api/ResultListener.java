/*
 * Carries a finished call's data, or a failure code and message.
 */
package cn.welleno.api;

import android.os.Bundle;

/**
 * 登录、支付、退出的结果回调
 */
public interface ResultListener {
    void onSuccess(Bundle dataInfo);

    void onFailture(int code, String msg);
}
