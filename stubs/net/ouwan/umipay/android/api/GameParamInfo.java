// Stand-in for the Umipay SDK's app settings.
package net.ouwan.umipay.android.api;

/**
 * Keeps only appId and testMode, for toString.
 */
public class GameParamInfo {
    private String appId;
    private boolean testMode;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppSecret(String appSecret) {
    }

    public void setTestMode(boolean testMode) {
        this.testMode = testMode;
    }

    @Override
    public String toString() {
        return "appId=" + appId + " testMode=" + testMode;
    }
}
