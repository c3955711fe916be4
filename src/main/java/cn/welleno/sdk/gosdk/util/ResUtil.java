/*
 * Looks up resource ids by name and type in the host app's own package. This lets SDK code find
 * layouts, views, strings and styles without referring to an R class.
 */
package cn.welleno.sdk.gosdk.util;

import android.content.Context;

/**
 * 按名称查找资源
 */
public class ResUtil
{
	public static int getId(Context context, String name)
	{
		return getIdentifier(context, name, "id");
	}

	public static int getLayoutId(Context context, String name)
	{
		return getIdentifier(context, name, "layout");
	}

	public static int getStringId(Context context, String name)
	{
		return getIdentifier(context, name, "string");
	}

	public static int getStyleId(Context context, String name)
	{
		return getIdentifier(context, name, "style");
	}

	public static String getResStr(Context context, String name)
	{
		return context.getString(getStringId(context, name));
	}

	private static int getIdentifier(Context context, String name, String type)
	{
		// getIdentifier returns 0 when no such resource exists, so a misspelled name fails later,
		// for example as a null findViewById result or a getString error.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
