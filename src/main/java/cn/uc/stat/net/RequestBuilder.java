/*
 * Collects a request's service, requester, recycle flag and optional extra text, and turns them
 * into one JSON object whenever toString is called.
 */
package cn.uc.stat.net;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 组装请求的数据体（JSON）：service、请求发起者和附加参数。
 */
public class RequestBuilder {
    private final String service;
    private final boolean recycle;
    private final String requester;
    private String extra;

    public RequestBuilder(String service, String requester) {
        this(service, false, requester);
    }

    public RequestBuilder(String service, boolean recycle, String requester) {
        this.service = service;
        this.recycle = recycle;
        this.requester = requester;
    }

    public void setCallback(RequestCallback callback) {
    }

    public void setExtra(String config) {
        this.extra = config;
    }

    @Override
    public String toString() {
        // Each call builds a fresh object, so a later setExtra shows up in the next string; a null
        // extra is left out, because JSONObject.put with a null value removes the key.
        JSONObject body = new JSONObject();
        try {
            body.put("service", service);
            body.put("requester", requester);
            body.put("recycle", recycle);
            body.put("extra", extra);
        } catch (JSONException e) {
            // key不为空，不会发生
        }
        return body.toString();
    }
}
