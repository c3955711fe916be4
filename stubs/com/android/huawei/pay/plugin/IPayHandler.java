// Stand-in for the Huawei pay result handler.
package com.android.huawei.pay.plugin;

import java.util.Map;

public interface IPayHandler {
    void onFinish(Map<String, String> payResp);
}
