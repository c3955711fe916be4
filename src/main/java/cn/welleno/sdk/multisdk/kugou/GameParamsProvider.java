/*
 * Answers DynamicParamsProvider queries from values set beforehand; setPayOrder and setUserInfo
 * must run before the SDK asks for an order id or role data.
 */
package cn.welleno.sdk.multisdk.kugou;

import cn.welleno.api.UserInfo;

import com.kugou.game.sdk.api.common.DynamicParamsProvider;

public class GameParamsProvider implements DynamicParamsProvider {
	private String payOrder = "";
	/**
	 * A default instance keeps getServerId and getRoleName from dereferencing null before
	 * setUserInfo runs.
	 */
	private UserInfo userInfo = new UserInfo();

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public void setPayOrder(String payOrder) {
		this.payOrder = payOrder;
	}

	@Override
	public String createNewOrderId() {
		return payOrder;
	}

	@Override
	public int getServerId() {
		return userInfo.getZoneId();
	}

	@Override
	public String getRoleName() {
		return userInfo.getNickName();
	}

	@Override
	public String getExtension1() {
		return null;
	}

	@Override
	public String getExtension2() {
		return null;
	}

}
