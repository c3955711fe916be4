// Stand-in for the XMW HTTP response handler.
package com.xmwsdk.asynchttp;

import java.net.URL;

public interface StringResponseHandler {
    void onResponse(String response, URL url, int statusCode);
}
