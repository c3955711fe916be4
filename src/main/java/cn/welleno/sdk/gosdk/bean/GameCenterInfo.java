/*
 * Game center settings read from a server reply: flags for the float icon and the notice, plus the
 * notice URL and title.
 */
package cn.welleno.sdk.gosdk.bean;

import org.json.JSONObject;

/**
 * 游戏中心配置：是否显示浮标、公告
 */
public class GameCenterInfo
{
	private int isshow;
	private int isShowNotice;
	private String noticeUrl;
	private String noticeTitle;

	/** 解析服务器应答 */
	public GameCenterInfo(JSONObject reply)
	{
		// optInt yields 0 when a key is missing or not numeric, so absent flags read as 0.
		isshow = reply.optInt("isshow");
		isShowNotice = reply.optInt("isShowNotice");
		// A missing key gives null rather than an empty string, so callers must handle a null URL
		// or title.
		noticeUrl = reply.optString("noticeUrl", null);
		noticeTitle = reply.optString("noticeTitle", null);
	}

	public int getIsshow()
	{
		return isshow;
	}

	public int getIsShowNotice()
	{
		return isShowNotice;
	}

	public String getNoticeUrl()
	{
		return noticeUrl;
	}

	public String getNoticeTitle()
	{
		return noticeTitle;
	}

	@Override
	public String toString()
	{
		return "GameCenterInfo [isshow=" + isshow + ", isShowNotice=" + isShowNotice + ", noticeUrl="
				+ noticeUrl + ", noticeTitle=" + noticeTitle + "]";
	}
}
