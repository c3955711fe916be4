// Stand-in for the 3899 pay listener.
package com.yyjia.sdk.listener;

public interface PayListener {
    void paySuccessed(String code, String cporderid);
}
