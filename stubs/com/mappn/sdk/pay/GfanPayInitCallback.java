// Stand-in for the Gfan pay SDK's init callback.
package com.mappn.sdk.pay;

public interface GfanPayInitCallback {
    void onSuccess();

    void onError();
}
