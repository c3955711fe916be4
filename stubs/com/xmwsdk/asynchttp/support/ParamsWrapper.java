// Stand-in for the XMW request params: toString() is "k=v&k=v" in insertion order.
package com.xmwsdk.asynchttp.support;

import java.util.LinkedHashMap;
import java.util.Map;

public class ParamsWrapper {
    private final Map<String, Object> params = new LinkedHashMap<String, Object>();

    public void put(String key, Object value) {
        params.put(key, value);
    }

    public Object get(String key) {
        return params.get(key);
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            if (sb.length() > 0)
                sb.append('&');
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }
}
