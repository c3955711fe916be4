/*
 * Computes the MD5 order signature and builds the URL-encoded request string. buildReq calls
 * getVivoSign when the caller supplies no signature.
 */
package cn.welleno.sdk.multisdk.vivo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

import cn.welleno.sdk.gosdk.util.Utils;

/**
 * vivo下单参数签名（signMethod=MD5）及请求串
 */
public class VivoSignUtils {
    public static final String SIGNATURE = "signature";
    public static final String SIGN_METHOD = "signMethod";

    /**
     * 参数按名称排序，去掉空值及signature、signMethod，拼成"k=v&k=v"，再接"&"和CP密钥，取MD5（小写十六进制）
     */
    public static String getVivoSign(Map<String, String> para, String key) {
        StringBuilder sb = new StringBuilder();
        // Copying into a TreeMap sorts the keys without changing the caller's map.
        for (Map.Entry<String, String> e : new TreeMap<String, String>(para).entrySet()) {
            if (e.getValue() == null || e.getValue().length() == 0 || SIGNATURE.equals(e.getKey())
                    || SIGN_METHOD.equals(e.getKey())) {
                continue;
            }
            sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        // The loop leaves a trailing "&", so the key joins directly. For example, {b=2, a=1} with
        // key K hashes "a=1&b=2&K".
        sb.append(key);
        return Utils.md5Hex(sb.toString());
    }

    /**
     * 表单请求串："k=v&k=v"（按名称排序，值URL编码）；缺signature时先用key签名
     */
    public static String buildReq(Map<String, String> para, String key) throws UnsupportedEncodingException {
        Map<String, String> req = new TreeMap<String, String>(para);
        // A signature the caller already supplied is sent as it is. Otherwise it is computed from
        // para, which excludes signature and signMethod.
        if (!req.containsKey(SIGNATURE)) {
            req.put(SIGNATURE, getVivoSign(para, key));
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : req.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // A null value is sent as an empty value. signMethod is not added here, so it is sent
            // only if the caller put it in para.
            sb.append(e.getKey()).append('=')
                    .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
        }
        return sb.toString();
    }
}
