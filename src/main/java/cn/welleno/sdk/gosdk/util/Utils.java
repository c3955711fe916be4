/*
 * Shared helpers for the SDK: logging that is silent unless GoGameSDK.isDebugLog() is true,
 * toasts, an orientation check, UTF-8 properties from assets, and a device code. The device code
 * is the MD5 of ANDROID_ID in lowercase hex, and the HTTP and bean code use the ERROE and DEBUG
 * levels defined here.
 */
package cn.welleno.sdk.gosdk.util;

import android.content.Context;
import android.content.res.Configuration;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Properties;

import cn.welleno.api.GoGameSDK;

/**
 * 日志、提示、配置文件等工具
 */
public class Utils
{
	public static final int DEBUG = 1;
	public static final int ERROE = 2;
	private static final String TAG = "GoGameSDK";

	/**
	 * 调试日志，GoGameSDK.isDebugLog()为false时不输出
	 */
	public static void showLog(int level, String tag, String msg)
	{
		if (!GoGameSDK.isDebugLog())
		{
			return;
		}
		// Only ERROE goes to Log.e; any other level, DEBUG included, goes to Log.d.
		if (level == ERROE)
		{
			Log.e(tag, msg);
		}
		else
		{
			Log.d(tag, msg);
		}
	}

	/**
	 * 含隐私数据的日志，只在调试时输出
	 */
	public static void showPriLog(int level, String tag, String msg)
	{
		showLog(level, tag, msg);
	}

	public static void debug(String tag, String msg)
	{
		// A null tag falls back to the shared GoGameSDK tag.
		showLog(DEBUG, tag == null ? TAG : tag, msg);
	}

	public static void Log(String tag, String msg)
	{
		if (GoGameSDK.isDebugLog())
		{
			Log.i(tag, msg);
		}
	}

	public static void warn(String tag, String msg)
	{
		if (GoGameSDK.isDebugLog())
		{
			Log.w(tag, msg);
		}
	}

	/**
	 * Toast提示
	 */
	public static void showMsg(Context context, String msg)
	{
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static boolean isLand(Context context)
	{
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * 读取assets下的配置文件
	 * 
	 * @return 文件不存在时返回null
	 */
	public static Properties getProperties(Context context, String file)
	{
		Properties pro = new Properties();
		try (InputStream in = context.getAssets().open(file))
		{
			// Loaded through a UTF-8 Reader, so non-ASCII values read correctly; Properties.load
			// on a raw stream would assume ISO-8859-1.
			pro.load(new InputStreamReader(in, StandardCharsets.UTF_8));
			return pro;
		}
		catch (IOException e)
		{
			showLog(ERROE, TAG, "read " + file + " fail:" + e.getMessage());
			return null;
		}
	}

	/**
	 * 设备识别码（ANDROID_ID的MD5）
	 */
	public static String getPhoneCode(Context context)
	{
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// A null ANDROID_ID is hashed as an empty string, so the result is still a 32-character
		// code.
		return md5Hex(androidId == null ? "" : androidId);
	}

	/**
	 * 小写十六进制MD5
	 */
	public static String md5Hex(String text)
	{
		try
		{
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			// Signum 1 makes BigInteger treat the digest as positive, and %032x keeps leading
			// zeros. For example, a digest whose first byte is 0x0f prints as "0f…", not "f…".
			return String.format("%032x", new BigInteger(1, digest));
		}
		catch (NoSuchAlgorithmException e)
		{
			// MD5 is an algorithm every Java platform must provide, so this branch is not expected
			// to run.
			throw new IllegalStateException(e);
		}
	}
}
