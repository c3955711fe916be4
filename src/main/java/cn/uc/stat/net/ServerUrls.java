/*
 * Resolves server URLs by environment: when SdkConfig.testMode is off the production constants are
 * returned, and when it is on the test host or an override from setHost() is used. Per-service
 * URLs stored in SdkConfig.urlMap take precedence in getHostUrl(key). getBaseUrl() keeps only the
 * scheme and host of the current host URL.
 */
package cn.uc.stat.net;

import cn.uc.stat.SdkConfig;
import cn.uc.stat.util.Strings;

import java.net.URL;

public class ServerUrls {

    public static final String KEY_PROXY = "proxy";

    // 升级拉取的服务key
    public static final String KEY_UPDATE = "update";

    // 正式环境
    private static final String PROD_HOST_URL = "http://sdk.games.example/cs/data/host";

    private static final String PROD_SI_URL = "http://sdk.games.example/cs/data/si/";

    // 测试服务器
    private static final String TEST_HOST = "sdk.test4.games.example";

    private static final String TEST_HOST_URL = "http://" + TEST_HOST + "/cs/data/host/";

    private static final String TEST_SI_URL = "http://" + TEST_HOST + "/cs/data/si/";

    // 消息服务地址
    private static String msgUrl = "http://sdk.games.example/cs/msg/";

    /**
     * Set only by setHost() and read only when testMode is true.
     */
    private static String siUrl = null;

    private static String hostUrl = null;
    private static final String DOT = ".";
    private static final String HTTP_PREFIX = "http://";
    private static final String SI_PATH = "/cs/data/si/";
    private static final String HOST_PATH = "/cs/data/host/";

    public static String getSiUrl() {
        // Not in test mode gives the production URL. In test mode an override set by setHost() is
        // used, or the test URL when none is set.
        return SdkConfig.testMode ? Strings.isBlank(siUrl) ? TEST_SI_URL : siUrl : PROD_SI_URL;
    }

    public static void setHost(String host) {
        if (Strings.isBlank(host))
            return;
        siUrl = HTTP_PREFIX + host + SI_PATH;
        hostUrl = HTTP_PREFIX + host + HOST_PATH;
    }

    public static void putUrl(String key, String url) {
        // Writes to the shared map happen under the class lock.
        synchronized(ServerUrls.class) {
            SdkConfig.urlMap.put(key, url);
        }
    }

    public static String getHostUrl() {
        return SdkConfig.testMode ? Strings.isBlank(hostUrl) ? TEST_HOST_URL : hostUrl : PROD_HOST_URL;
    }

    public static String getHostUrl(String key) {
        // 根据测试和发布设置Host
        String url = SdkConfig.urlMap.get(key);
        // A stored URL that is null or empty falls back to the environment defaults.
        if (!Strings.isNotEmpty(url)) {
            if (SdkConfig.testMode) {
                if (Strings.isNotEmpty(hostUrl)) {
                    url = hostUrl;
                } else {
                    url = TEST_HOST_URL;
                }
            } else {
                url = PROD_HOST_URL;
            }
        }
        return url;
    }

    public static String getBaseUrl() {
        String hostUrl = getHostUrl();
        String baseUrl;
        try {
            URL url = new URL(hostUrl);
            baseUrl = HTTP_PREFIX + url.getHost();
        } catch (Exception e) {
            e.printStackTrace();
            baseUrl = "";
        }
        return baseUrl;
    }

    /**
     * 根据请求的service获取请求的url信息
     */
    public static String getHostUrlForService(String service) {
        // The lookup key is the text before the first dot, e.g. "account.login" uses "account"; a
        // null or empty service returns null, which makes syncPost return an error.
        return service != null && service.length() > 0 ? getHostUrl(service.substring(0, service.indexOf(DOT))) : null;
    }

    public static String getMsgUrl() {
        return msgUrl;
    }

    public static void setMsgUrl(String url) {
        msgUrl = url;
    }

    public static void clearUrls() {
        // After clearing, getHostUrl(key) falls back to the environment defaults for every key.
        SdkConfig.urlMap.clear();
    }
}
