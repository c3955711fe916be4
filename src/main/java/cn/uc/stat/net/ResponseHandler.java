/*
 * Lets an asynchronous request hand its result back to a caller.
 */
package cn.uc.stat.net;

/**
 * 异步请求结果的通知接口。
 */
public interface ResponseHandler {
    void handle(HttpResponse response);
}
