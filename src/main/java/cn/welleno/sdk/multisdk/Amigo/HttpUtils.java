package cn.welleno.sdk.multisdk.Amigo;

/**
 * 同步HTTP POST（JSON），返回应答内容。请勿在主线程调用；与vivo渠道共用同一实现
 */
public class HttpUtils extends cn.welleno.sdk.multisdk.vivo.HttpUtils
{
}
