/*
 * Process-wide singleton map that screens and tasks use to pass objects to each other by string
 * key.
 */
package cn.welleno.sdk.gosdk.util;

import java.util.HashMap;

/**
 * 进程内共享的数据（ConfigBean、Listener、PayInfo、PayWebBean、GameCenterInfo）
 */
public class MySession extends HashMap<String, Object>
{
	private static final MySession session = new MySession();

	private MySession()
	{
	}

	public static MySession getSession()
	{
		return session;
	}
}
