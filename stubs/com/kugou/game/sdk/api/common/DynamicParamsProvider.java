// Stand-in for the Kugou dynamic params provider.
package com.kugou.game.sdk.api.common;

public interface DynamicParamsProvider {
    String createNewOrderId();

    int getServerId();

    String getRoleName();

    String getExtension1();

    String getExtension2();
}
