package cn.welleno.sdk.multisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.function.UnaryOperator;

import org.junit.Test;

import cn.welleno.api.GoGameSDK;
import cn.welleno.sdk.common.sdkInterface.MultiSDKInterface;
import cn.welleno.sdk.multisdk.xmw.XMWGame;

import com.future.playgame.coin.listenter.PlayGCInitSDKListener;
import com.lion.ccpay.user.vo.LoginResult;
import com.xmwsdk.inface.XmwIDispatcherCallback;

/**
 * XMW, CCPay and Aimei report each failure of their SDK or of XMW's open API to the game. The stand-ins answer
 * success; here a failure answer takes the place of the one a stand-in has posted on the main Looper.
 */
public class XmwCcPayAimeiTest extends ChannelTestBase {

	private static final String GET_USER_FAIL = "1000 获取用户信息失败，请重新登录";

	@Test
	public void xmwLoginFailuresReachTheGame() throws Exception {
		// the SDK's cancel (99), a token answer that is not JSON, a users/me answer with an error
		Object[][] cases = {
				{ "callback", null, "1001 用户取消登录" },
				{ "body", "/access_token", GET_USER_FAIL },
				{ "body", "/users/me", GET_USER_FAIL } };
		for (Object[] c : cases) {
			XMWGame xmw = (XMWGame) channel("usesdk", "37");
			got.clear();
			xmw.login(activity(), rec);
			answerInstead((String) c[0], (String) c[1], old -> c[0].equals("callback")
					? (XmwIDispatcherCallback) (code, data) -> xmw.logincallback.onFinished(99, "取消登录")
					: c[1].equals("/access_token") ? "<html>502 Bad Gateway</html>"
							: "{\"error\":\"invalid_token\"}");
			waitFor(() -> got.size() == 1);
			assertEquals(c[2], got.get(0));
		}
	}

	@Test
	public void xmwPurchaseFailuresReachTheGame() throws Exception {
		String[][] cases = {
				{ "{\"error\":\"invalid_request\",\"error_description\":\"invalid amount\"}", "2004 invalid amount" },
				{ "<html>502 Bad Gateway</html>", "2004 申请消费订单失败" } };
		for (String[] c : cases) {
			MultiSDKInterface xmw = channel("usesdk", "37");
			got.clear();
			xmw.pay(activity(), payInfo("6", 6), rec);
			answerInstead("body", "/purchases", old -> c[0]);
			waitFor(() -> got.size() == 2);
			assertTrue(got.toString(), got.get(0).matches("2001 \\S+"));
			assertEquals(c[1], got.get(1));
		}
	}

	@Test
	public void ccPayLoginFailureReachesTheGameAndAnUnpaidPayIsReportedOnce() throws Exception {
		MultiSDKInterface ccpay = channel("usesdk", "19");
		Activity activity = activity();
		ccpay.login(activity, rec);
		answerInstead("result", null, old -> new LoginResult());
		waitFor(() -> got.size() == 1);
		assertEquals("1001 用户取消登录", got.get(0));

		got.clear();
		ccpay.pay(activity, payInfo("6", 6), rec);
		waitFor(() -> logged("CCPaySdk", "pay ") != null);
		// back from the pay screen unpaid, then the game resumes again later
		GoGameSDK.getGoGameSDK().onResume(activity);
		GoGameSDK.getGoGameSDK().onResume(activity);
		assertEquals(2, got.size());
		assertTrue(got.toString(), got.get(0).matches("2001 \\S+"));
		assertEquals("2004 用户未完成支付操作", got.get(1));
	}

	@Test
	public void aimeiSecondLoginAndInitFailureReachTheGame() throws Exception {
		MultiSDKInterface aimei = channel("usesdk", "33");
		Activity activity = activity();
		aimei.login(activity, rec);
		waitFor(() -> got.size() == 1);
		// the SDK answers a later init with 9011 (already initialized), or with 9010 (failed)
		for (int code : new int[] { 9011, 9010 }) {
			aimei.login(activity, rec);
			answerInstead("listener", null, old -> (PlayGCInitSDKListener) rst -> ((PlayGCInitSDKListener) old).onInitRstCode(code));
			waitFor(() -> got.size() == (code == 9011 ? 2 : 3));
		}
		assertTrue(got.toString(), got.get(0).matches("user \\d+") && got.get(1).matches("user \\d+"));
		assertEquals("1000 用户登录失败", got.get(2));
	}

	/**
	 * Runs the main Looper a task at a time until a stand-in has posted an answer (a Runnable) that captured name (and a
	 * url with urlPart, if given), then puts what the test makes of it in its place.
	 */
	private static void answerInstead(String name, String urlPart, UnaryOperator<Object> answer) throws Exception {
		for (int i = 0; i < 500; i++) {
			Message m = (Message) field(MessageQueue.class, "mMessages").get(Looper.getMainLooper().getQueue());
			for (; m != null; m = (Message) field(Message.class, "next").get(m)) {
				Runnable r = m.getCallback();
				if (r == null || !Arrays.stream(r.getClass().getDeclaredFields()).anyMatch(f -> f.getName().equals("val$" + name)))
					continue;
				if (urlPart != null && !((String) field(r.getClass(), "val$url").get(r)).contains(urlPart))
					continue;
				Field f = field(r.getClass(), "val$" + name);
				f.set(r, answer.apply(f.get(r)));
				return;
			}
			shadowOf(Looper.getMainLooper()).runOneTask();
			Thread.sleep(20);
		}
		fail("no answer with " + name + " " + urlPart);
	}
}
