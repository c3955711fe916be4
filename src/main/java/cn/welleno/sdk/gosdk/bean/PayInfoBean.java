/*
 * Request body for an order number: the SdkBaseInfo fields plus the user id and the game's
 * pass-through order_sign, added in toJson.
 */
package cn.welleno.sdk.gosdk.bean;

import org.json.JSONException;
import org.json.JSONObject;

import cn.welleno.sdk.common.SdkBaseInfo;
import cn.welleno.sdk.gosdk.util.Utils;

/**
 * 向Go服务器申请订单号的请求
 */
public class PayInfoBean extends SdkBaseInfo
{
	private String userId;
	private String order_sign;

	public PayInfoBean(String goAppid, String channelId, String usesdk)
	{
		super(goAppid, channelId, usesdk);
	}

	@Override
	public JSONObject toJson()
	{
		JSONObject json = super.toJson();
		try
		{
			// A null value leaves the key out, because JSONObject.put with a null value removes
			// the mapping.
			json.put("userId", userId);
			json.put("order_sign", order_sign);
		}
		catch (JSONException e)
		{
			Utils.showLog(Utils.ERROE, "GoGameSDK", "toJson:" + e.getMessage());
		}
		return json;
	}

	public void setUserId(String userId)
	{
		this.userId = userId;
	}

	/** 游戏透传参数 */
	public void setOrder_sign(String order_sign)
	{
		this.order_sign = order_sign;
	}
}
