/*
 * Helpers for private SharedPreferences files.
 */
package cn.welleno.sdk.gosdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences存取
 */
public class SPUtil
{
	public static SharedPreferences getSysShare(Context context, String name)
	{
		return context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public static void saveSysMap(Context context, String name, String key, String value)
	{
		// commit writes synchronously, blocking the calling thread until the value is stored.
		getSysShare(context, name).edit().putString(key, value).commit();
	}
}
