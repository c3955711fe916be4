/*
 * Runs each request on its own new thread, using the blocking send, and hands the outcome to the
 * main looper. The body must parse as a JSON object with an integer code for the reply to count as
 * a server answer. The cancelNo counter is written by doCanel and read on both threads. It lets
 * replies of requests started before a cancel be dropped at delivery.
 */
package cn.welleno.sdk.gosdk.task;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import cn.welleno.sdk.gosdk.util.Utils;

/**
 * 所有Go服务器请求共用：在后台线程POST JSON，在UI线程回调。
 * 网络错误回调-100，应答不是带code的JSON回调-101。
 */
public abstract class HttpTask
{
	private static final String TAG = "GoGameSDK";
	private static final int TIMEOUT = 15000;

	/** 每次取消加一，取消前发出的请求的应答被丢弃 */
	private volatile int cancelNo;

	protected interface Reply
	{
		/** 服务器应答，必有code */
		void onReply(int code, String msg, JSONObject json);

		/** 网络或数据错误 */
		void onError(int code, String msg);
	}

	/**
	 * 取消尚未回调的请求
	 */
	public void doCanel()
	{
		cancelNo++;
	}

	protected void post(final String url, final String body, final Reply reply)
	{
		// The counter is captured when the request starts. For example, no is 3, a doCanel raises
		// cancelNo to 4, and the reply is dropped.
		final int no = cancelNo;
		// A Handler on the main looper makes the callbacks run on the UI thread even when post is
		// called from a background thread.
		final Handler ui = new Handler(Looper.getMainLooper());
		Utils.showLog(Utils.DEBUG, TAG, "POST " + url);
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				JSONObject json = null;
				int code;
				String msg;
				try
				{
					json = new JSONObject(send(url, body, "application/json; charset=UTF-8"));
					// getInt throws JSONException when code is missing or not an int, so such a
					// body becomes -101 even though it parsed.
					code = json.getInt("code");
					msg = json.optString("msg");
				}
				catch (IOException e)
				{
					code = -100;
					msg = "网络异常:" + e.getMessage();
				}
				catch (JSONException e)
				{
					// Reset because json may already hold a parsed object when only getInt failed;
					// a non-null result is what routes to onReply.
					json = null;
					code = -101;
					msg = "网络数据异常:" + e.getMessage();
				}
				final JSONObject result = json;
				final int resultCode = code;
				final String resultMsg = msg;
				ui.post(new Runnable()
				{
					@Override
					public void run()
					{
						// Checked on the UI thread at delivery time, so a cancel issued after the
						// response arrived but before this runs still drops it.
						if (no != cancelNo)
						{
							return;
						}
						Utils.showPriLog(Utils.DEBUG, TAG, "reply code=" + resultCode + ",msg=" + resultMsg);
						if (result != null)
						{
							reply.onReply(resultCode, resultMsg, result);
						}
						else
						{
							reply.onError(resultCode, resultMsg);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * 同步POST，返回应答内容；非200应答抛出IOException。请勿在主线程调用
	 */
	public static String send(String url, String body, String contentType) throws IOException
	{
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try
		{
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", contentType);
			try (OutputStream out = conn.getOutputStream())
			{
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
			// Any status other than 200, other 2xx codes included, is thrown as IOException and
			// reaches callers of post as -100.
			int status = conn.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK)
			{
				throw new IOException("HTTP " + status);
			}
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			try (InputStream in = conn.getInputStream())
			{
				byte[] b = new byte[4096];
				// read returns -1 at end of stream; the > 0 test also stops on a zero-byte read.
				for (int n; (n = in.read(b)) > 0;)
				{
					buf.write(b, 0, n);
				}
			}
			return buf.toString("UTF-8");
		}
		finally
		{
			// disconnect runs on every path, including the non-200 throw and write failures.
			conn.disconnect();
		}
	}
}
