/*
 * Request body with role data (user id, nickname, grade, zone) and device fields (IMEI, IMSI,
 * ICCID, MAC, brand, model, screen, OS) on top of the SdkBaseInfo fields. Every value is kept as a
 * String, and toJson adds them to the base JSON.
 */
package cn.welleno.sdk.gosdk.bean;

import org.json.JSONException;
import org.json.JSONObject;

import cn.welleno.sdk.common.SdkBaseInfo;
import cn.welleno.sdk.gosdk.util.Utils;

/**
 * 角色数据与设备信息
 */
public class UserInfoBean extends SdkBaseInfo
{
	private String userId;
	private String nickName;
	/**
	 * Grade and zone id are Strings here, so SubmitDataTask converts its int values with
	 * String.valueOf before setting them.
	 */
	private String game_grade;
	private String zoneId;
	private String zoneName;
	private String imei;
	private String imsi;
	private String iccid;
	private String macAddr;
	private String brand;
	private String model;
	private String screen;
	private String os;

	public UserInfoBean(String goAppid, String channelId, String usesdk)
	{
		super(goAppid, channelId, usesdk);
	}

	@Override
	public JSONObject toJson()
	{
		JSONObject json = super.toJson();
		try
		{
			// Fields never set stay null, and put with null removes the key. So when only the role
			// setters are called, as in SubmitDataTask, the device keys are simply absent from the
			// JSON.
			json.put("userId", userId);
			json.put("nickName", nickName);
			json.put("game_grade", game_grade);
			json.put("zoneId", zoneId);
			json.put("zoneName", zoneName);
			json.put("imei", imei);
			json.put("imsi", imsi);
			json.put("iccid", iccid);
			json.put("macAddr", macAddr);
			json.put("brand", brand);
			json.put("model", model);
			json.put("screen", screen);
			json.put("os", os);
		}
		catch (JSONException e)
		{
			// A failure is only logged; the partly filled object is still returned and sent.
			Utils.showLog(Utils.ERROE, "GoGameSDK", "toJson:" + e.getMessage());
		}
		return json;
	}

	public void setUserId(String userId)
	{
		this.userId = userId;
	}

	public void setNickName(String nickName)
	{
		this.nickName = nickName;
	}

	public void setGame_grade(String game_grade)
	{
		this.game_grade = game_grade;
	}

	public void setZoneId(String zoneId)
	{
		this.zoneId = zoneId;
	}

	public void setZoneName(String zoneName)
	{
		this.zoneName = zoneName;
	}

	public void setImei(String imei)
	{
		this.imei = imei;
	}

	public void setImsi(String imsi)
	{
		this.imsi = imsi;
	}

	public void setIccid(String iccid)
	{
		this.iccid = iccid;
	}

	public void setMacAddr(String macAddr)
	{
		this.macAddr = macAddr;
	}

	public void setBrand(String brand)
	{
		this.brand = brand;
	}

	public void setModel(String model)
	{
		this.model = model;
	}

	public void setScreen(String screen)
	{
		this.screen = screen;
	}

	public void setOs(String os)
	{
		this.os = os;
	}
}
