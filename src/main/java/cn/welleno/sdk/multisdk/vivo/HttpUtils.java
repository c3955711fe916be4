/*
 * Sends the POST through HttpTask and picks the content type from the body: text starting with "{"
 * goes as UTF-8 JSON, anything else as a form.
 */
package cn.welleno.sdk.multisdk.vivo;

import java.io.IOException;

import cn.welleno.sdk.gosdk.task.HttpTask;

/**
 * 同步HTTP POST，返回应答内容。请勿在主线程调用
 */
public class HttpUtils {

    /**
     * @param body JSON（以"{"开头）或表单字符串
     * @return 应答内容；非200应答抛出IOException
     */
    public static String post(String url, String body) throws IOException {
        return HttpTask.send(url, body, body.startsWith("{") ? "application/json; charset=UTF-8"
                : "application/x-www-form-urlencoded; charset=UTF-8");
    }
}
