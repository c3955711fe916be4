// Stand-in for the Pengyouwan SDK config.
package com.pengyouwan.sdk.api;

public class SDKConfig {
    public void setGameKey(String gameKey) {
    }

    public void allowChangeAccount(boolean allow) {
    }
}
