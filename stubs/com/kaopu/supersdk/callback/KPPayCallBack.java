// Stand-in for the Kaopu super SDK's payment callback ("Cancle" as the adapter spells it).
package com.kaopu.supersdk.callback;

public interface KPPayCallBack {
    void onPayCancle();

    void onPayFailed();

    void onPaySuccess();
}
