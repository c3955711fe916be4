/*
 * Requests an order number from the server before a channel pays. It builds signed base fields
 * from the configuration, adds the buyer, the game's pass-through text and the product, then
 * passes the JSON and the listener to the inherited request.
 */
package cn.welleno.sdk.common.task;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import cn.welleno.api.PayInfo;
import cn.welleno.sdk.common.ConfigInfo;
import cn.welleno.sdk.gosdk.bean.PayInfoBean;
import cn.welleno.sdk.gosdk.task.PayInfoListener;
import cn.welleno.sdk.gosdk.task.PayInfoTask;
import cn.welleno.sdk.gosdk.util.Utils;

/**
 * 渠道支付前向Go服务器申请订单号
 */
public class GotPayOrderTask extends PayInfoTask
{
    private static final String URL = "https://i.sdkserver.example/interface_v2.php?c=IGoOrder&m=IGetOrderNumber";

    public static GotPayOrderTask newInstance()
    {
        return new GotPayOrderTask();
    }

    public void doRequest(Context context, ConfigInfo configInfo, PayInfo payInfo, PayInfoListener listener)
    {
        PayInfoBean bean = new PayInfoBean(configInfo.getGoAppid(), configInfo.getChannelId(),
                String.valueOf(configInfo.getUsesdk()));
        bean.setUserId(String.valueOf(payInfo.getUserInfo().getUserId()));
        bean.setOrder_sign(payInfo.getParamStr());
        bean.MD5("GetOrder", configInfo.getGoAppKey());
        JSONObject json = bean.toJson();
        try
        {
            // Product fields are added to the built JSON, not to the bean; an amount that was
            // never set is null and is dropped, because put with a null value removes the key.
            json.put("productId", payInfo.getProductId());
            json.put("productName", payInfo.getProductName());
            json.put("amount", payInfo.getAmount());
        }
        catch (JSONException e)
        {
            Utils.showLog(Utils.ERROE, "GoGameSDK", "GotPayOrderTask:" + e.getMessage());
        }
        // Sent through the inherited doRequest to the fixed order address; the listener receives
        // the result.
        doRequest(context, URL, json.toString(), listener);
    }
}
