/*
 * Wraps a request result as a code and a body; code 0 means success and any other code means an
 * error.
 */
package cn.uc.stat.net;

/**
 * 一次service请求的结果：服务端返回的解码文本，或一个错误。
 */
public class HttpResponse {
    private static final int OK = 0;
    private static final int ERROR = -10;
    private final int code;
    private final String body;

    public HttpResponse(String service, String body) {
        this(OK, body);
    }

    private HttpResponse(int code, String body) {
        this.code = code;
        this.body = body;
    }

    /**
     * Failure with code -10 and an empty body, so toString gives an empty string rather than null.
     */
    public static HttpResponse error(String service) {
        return new HttpResponse(ERROR, "");
    }

    /**
     * A caller-chosen code of 0 here still reads as success.
     */
    public static HttpResponse error(int code, String msg) {
        return new HttpResponse(code, msg);
    }

    public boolean isSuccess() {
        return code == OK;
    }

    // 返回的数据体
    @Override
    public String toString() {
        return body;
    }
}
