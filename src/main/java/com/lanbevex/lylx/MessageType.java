package com.lanbevex.lylx;

/**
 * Messages the Java side sends to the Unity game; each names the game's method that receives it.
 */
public enum MessageType {
	/** 登录成功，消息为 r=jiubang&uid=用户ID */
	ON_LOGIN("OnLogin"),
	/** 切换账号，游戏回到登录 */
	ON_LOGOUT("OnLogout");

	private final String method;

	MessageType(String method) {
		this.method = method;
	}

	public String getMethod() {
		return method;
	}
}
