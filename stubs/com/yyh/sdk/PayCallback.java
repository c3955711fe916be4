// Stand-in for the YYH SDK's payment callback ("Faild" as the adapter spells it).
package com.yyh.sdk;

public interface PayCallback {
    void onPaySuccess(int resultCode, String signValue, String resultInfo);

    void onPayFaild(int errorCode, String errorMsg);
}
