// Stand-in for the YYH SDK's init callback.
package com.yyh.sdk;

public interface InitCallback {
    void onFinish();

    void onError(String errorMsg);
}
