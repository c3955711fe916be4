package cn.uc.stat.net;

/**
 * 请求发起者对于返回结果的处理接口，随请求一起交给 {@link RequestBuilder}。
 */
public interface RequestCallback {
}
