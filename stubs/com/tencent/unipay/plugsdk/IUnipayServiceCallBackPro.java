// Stand-in for the Unipay billing callback.
package com.tencent.unipay.plugsdk;

public interface IUnipayServiceCallBackPro {
    void UnipayCallBack(UnipayResponse response);

    void UnipayNeedLogin();

    abstract class Stub implements IUnipayServiceCallBackPro {
        public Stub() {
        }
    }
}
