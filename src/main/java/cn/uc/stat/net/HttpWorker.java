/*
 * Sends requests to the server and turns replies into HttpResponse objects. A body is built by
 * RequestBuilder and encoded with ByteCodec, posted through HttpClient, checked by
 * ResponseValidator, then decoded and wrapped. The static post helpers create a fresh HttpWorker
 * per call, while send() reuses the instance and its client. syncPost() resolves a blank URL from
 * the service name and never returns null. sendPost() retries once on certain invalid replies, and
 * postAsync() runs a post on a new thread and hands the result to a ResponseHandler.
 */
package cn.uc.stat.net;

import cn.uc.stat.Logger;
import cn.uc.stat.SdkConfig;
import cn.uc.stat.util.Strings;
import cn.uc.stat.net.codec.ByteCodec;
import cn.uc.stat.net.codec.ResponseValidator;
import cn.uc.stat.net.http.HttpClient;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;

public class HttpWorker {
    private static final String TAG = "SdkHttpWorker";
    /**
     * One client per worker, created in the constructor and released by close().
     */
    private HttpClient client = null;

    public HttpWorker() {
        client = new HttpClient();
    }

    /**
     * 以同步阻塞的方式进行post请求，直到返回结果。
     * 
     * @param service 请求的服务端service名称
     * @param callback {@link RequestCallback} 请求发起者对于返回结果的处理接口
     * @return 返回HTTP请求的数据体
     */
    public static HttpResponse post(String service, RequestCallback callback, String requester) {
        RequestBuilder ehttp = new RequestBuilder(service, requester);
        ehttp.setCallback(callback);
        // A null URL makes syncPost look up the host from the service name.
        return new HttpWorker().syncPost(null, ehttp.toString(), service);
    }

    /**
     * 以同步阻塞的方式进行post请求，直到返回结果。
     * 
     * @param url 请求发出的URL
     * @param service 请求的服务端service名称
     * @param callback {@link RequestCallback} 请求发起者对于返回结果的处理接口
     * @return 返回HTTP请求的数据体
     */
    public static HttpResponse post(String url, String service, RequestCallback callback, String requester) {
        RequestBuilder ehttp = new RequestBuilder(service, requester);
        ehttp.setCallback(callback);
        return new HttpWorker().syncPost(url, ehttp.toString(), service);
    }

    /**
     * 以同步阻塞的方式进行post请求，直到返回结果。
     * 
     * @param url 请求发出的URL
     * @param service 请求的服务端service名称
     * @param callback {@link RequestCallback} 请求发起者对于返回结果的处理接口
     * @return 返回HTTP请求的数据体
     */
    public static HttpResponse post(String url, String service, RequestCallback callback, boolean recycle, String requester) {
        // Same as the four-argument overload except that recycle is passed to RequestBuilder.
        RequestBuilder ehttp = new RequestBuilder(service, recycle, requester);
        ehttp.setCallback(callback);
        return new HttpWorker().syncPost(url, ehttp.toString(), service);
    }

    /**
     * Locks on this worker, so concurrent send() calls on one instance run one after another; each
     * static helper uses its own instance and does not contend. A URL that is still blank after
     * lookup yields HttpResponse.error(service) without any network call.
     */
    private HttpResponse syncPost(String url, String content, String service) {
        synchronized(this) {
            Logger.d(TAG, "syncPostInternal", "enter", "");
            if (Strings.isBlank(url)) {
                url = ServerUrls.getHostUrlForService(service);
            }
            String data = " url=" + url + ",service=" + service;
            String errorMsg = data + ",errorMsg=";
            HttpResponse response = null;
            if (Strings.isBlank(url)) {
                Logger.d(TAG, "syncPostInternal", "cost", "Service:" + service + ",请求sdkserver的url为空!");
                response = HttpResponse.error(service);
            } else {
                // firstPost=true allows sendPost one retry.
                response = sendPost(url, content, service, true);
                if (response == null) {
                    response = HttpResponse.error(service);
                }
                Logger.d(TAG, "syncPostInternal", "cost", "Service:" + service);
            }
            return response;
        }
    }

    /**
     * @param host
     *            指定要连接的host
     * @param config
     *            请求的附加参数
     * @param data
     *            post的内容
     */
    public static HttpResponse post(String host, String service, String config, String data) {
        RequestBuilder net = new RequestBuilder(service, data);
        // config is attached to the request through setExtra rather than the constructor.
        net.setExtra(config);
        HttpWorker instance = new HttpWorker();
        return instance.syncPost(host, net.toString(), service);
    }

    private HttpResponse sendPost(String url, String content, String service, boolean firstPost) {
        String data = " url=" + url + ",service=" + service;
        String errorMsg = data + ",errorMsg=";
        // The non-greedy pattern replaces each password value with "*" before logging, e.g.
        // {"password":"abc"} becomes {"password":"*"}.
        Logger.d(TAG,
                        "parsePost",
                        "request:" + data + ",content="
                                        + (content.contains("\"password\":\"") ? content.replaceAll("\"password\":\".*?\"", "\"password\":\"*\"") : content));
        HttpResponse result = null;
        // The encoded request is sent, and the same variable then holds the raw response bytes.
        byte[] buffer = ByteCodec.encode(content); // 编码请求内容
        try {
            // 发起POST请求
            buffer = client.post(url, buffer);
            // The status code is read from the client after post() returns and only matters when
            // the body fails validation.
            int code = client.getStatusCode();
            boolean isValid = ResponseValidator.isValid(buffer); // 验证服务端返回的结果格式是否合法。
            if (isValid) {
                String decrypt = ByteCodec.decode(buffer);
                Logger.d(
                                TAG,
                                "parsePost",
                                "response:" + data + ",content="
                                                + (decrypt.contains("\"password\":\"") ? decrypt.replaceAll("\"password\":\".*?\"", "\"password\":\"*\"") : decrypt));
                // Only a body that passes ResponseValidator is decoded and wrapped as a normal
                // response.
                result = new HttpResponse(service, decrypt);
            } else if (code == -4) { // client abort
                Logger.d(TAG, "parsePost", new StringBuilder().append("用户主动断开HTTP连接").toString());
                // Code -4 returns a fixed error response and is never retried.
                result = HttpResponse.error(-11, "");
            } else {
                errorMsg = data + ",responseCode=" + code + ",errorMsg=";
                // Code -1 is logged with the raw body and not retried, so result stays null and
                // becomes the generic error below.
                if (code == -1) {
                    Logger.d(TAG, "parsePost", new StringBuilder().append(errorMsg).append("client not network").append(",content=")
                                    .append(buffer != null ? new String(buffer) : null).toString());
                } else {
                    String lowerString = new String(buffer).toLowerCase();
                    // 判断是否返回了html或xml页面
                    if (lowerString != null && lowerString.indexOf("<html") == -1 && lowerString.indexOf("<?xml") == -1) {
                        if (lowerString.indexOf("auth") != -1) {
                            Logger.d(TAG, "parsePost",
                                            new StringBuilder().append(errorMsg).append("response m9decode failed").append("，category = auth，")
                                                            .append(" content=").append(buffer != null ? new String(buffer) : null).toString());
                        } else if (firstPost) {
                            // 第一次请求失败的时候尝试第二次。
                            Logger.d(TAG, "parsePost", new StringBuilder().append(errorMsg).append("response m9decode failed").append(",content=")
                                            .append(buffer != null ? new String(buffer) : null).toString());
                            // The retry passes firstPost=false, so at most two requests are made;
                            // its result, including its own retry log, replaces this one.
                            result = sendPost(url, content, service, false);
                        }
                    } else {
                        if (lowerString.indexOf("wlan") != -1) {
                            // 不重试
                            Logger.d(
                                            TAG,
                                            "parsePost",
                                            new StringBuilder().append(errorMsg).append("response m9decode failed").append("，category = wlan，")
                                                            .append(" content=").append(buffer != null ? new String(buffer) : null).toString());
                        } else if (lowerString.indexOf("authentication is required") != -1) {
                            Logger.d(TAG, "parsePost",
                                            new StringBuilder().append(errorMsg).append("response m9decode failed").append("，category = Authentication is required，")
                                                            .append(" content=").append(buffer != null ? new String(buffer) : null).toString());
                        } else if (firstPost) {
                            // 第一次请求失败的时候尝试第二次。
                            Logger.d(TAG, "parsePost", new StringBuilder().append(errorMsg).append("response m9decode failed").append(",content=")
                                            .append(buffer != null ? new String(buffer) : null).toString());
                            result = sendPost(url, content, service, false);
                        }
                    }
                }
            }

        } catch (ConnectTimeoutException e) {
            Logger.w(TAG, "parsePost", errorMsg + e.getMessage());
        } catch (ClientProtocolException e) {
            Logger.w(TAG, "parsePost", errorMsg + e.getMessage());
        } catch (IOException e) {
            Logger.w(TAG, "parsePost", errorMsg + e.getMessage());
        } catch (IllegalStateException e) {
            Logger.e(TAG, "parsePost", "network", errorMsg + e.getMessage(), e, 2, SdkConfig.getString("key_mve"));
        } catch (Exception e) {
            Logger.e(TAG, "parsePost", "network", errorMsg + e.getMessage(), e, 2, SdkConfig.getString("key_mve"));
        }
        // Guarantees callers a non-null response.
        if (result == null) {
            result = HttpResponse.error(service);
        }
        // Only the second attempt reports whether the retry succeeded or failed.
        if (!firstPost) {// 第二次尝试网络请求
            if (result.isSuccess()) {
                Logger.i("netRetrySucc", "S", "");
            } else {
                Logger.i("netRetryFail", "S", "");
            }
        }
        return result;
    }

    /**
     * 发起一个异步的请求。底层以新开一个线程，调用post实现。
     * 最终的结果将以ResponseHandler接口的方式进行返回。
     * 
     * @param service sdkserver对于的服务
     * @param callback 调用后sdkserver的返回结果处理函数
     * @param handler 请求结果的异步通知接口
     */
    public static void postAsync(final String service, final RequestCallback callback, final ResponseHandler handler, final String requester) {
        // The handler is called on the new background thread, not the caller's thread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                HttpResponse response = HttpWorker.post(null, service, callback, requester);
                handler.handle(response);
            }
        }).start();
    }

    /**
     * Shuts down this worker's client; later posts through this instance use the shut-down client.
     */
    public void close() {
        client.shutdown();
    }

    /**
     * Unlike the static helpers, reuses this worker's client and lock.
     */
    public HttpResponse send(String service, RequestCallback callback, String requester) {
        RequestBuilder ehttp = new RequestBuilder(service, requester);
        ehttp.setCallback(callback);
        return syncPost(null, ehttp.toString(), service);
    }

}
