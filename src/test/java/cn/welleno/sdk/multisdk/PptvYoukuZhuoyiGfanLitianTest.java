package cn.welleno.sdk.multisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import cn.welleno.sdk.common.sdkInterface.MultiSDKInterface;
import cn.welleno.sdk.common.sdkInterface.MultiSDKLifeMangeInterface;

import com.ltsdkgame.sdk.listener.LTCallback;
import com.mappn.sdk.pay.GfanPayInitCallback;
import com.zhuoyou.pay.sdk.listener.IZYLoginCheckListener;
import com.zhuoyou.pay.sdk.listener.ZYInitListener;

/**
 * PPTV, Youku, Zhuoyi, Gfan and Litian over their SDK stand-ins, made by usesdk through
 * SdkUtil.initSdk. Where a stand-in only answers success, the test takes the listener the adapter
 * handed it from the answer the stand-in posted, and answers it with the failure itself.
 */
public class PptvYoukuZhuoyiGfanLitianTest extends ChannelTestBase {

	private Activity activity;

	@Before
	public void setUp() {
		ShadowLog.clear();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void pptvPaysBeforeRoleData() throws Exception {
		channel("usesdk", "13").pay(activity, payInfo("6", 6), rec);
		waitFor(() -> got.size() == 2);
		assertTrue(got.toString(), got.get(0).matches("2001 \\S+"));
		assertEquals("2004 支付失败", got.get(1));
		assertTrue(ShadowLog.getLogsForTag("PptvVasAgent").toString(), logged("PptvVasAgent", "startPayActivity serverId=0 ") != null);
	}

	@Test
	public void amountsKeepTheirFraction() throws Exception {
		// Youku takes fen, Gfan ten units a yuan
		String[][] channels = { { "17", "YKPlatform", "doPay amount=699 " }, { "23", "GfanPay", "pay productName=元宝 money=70 " } };
		for (String[] c : channels) {
			got.clear();
			channel("usesdk", c[0]).pay(activity, payInfo("6", 6.99), rec);
			waitFor(() -> got.size() == 2);
			assertTrue(c[0] + ": " + ShadowLog.getLogsForTag(c[1]), logged(c[1], c[2]) != null);
		}
	}

	@Test
	public void resumeAfterAReportedPayReportsNothing() throws Exception {
		// zhuoyi, litian: the stand-in answers unpaid, then the game comes back
		for (String usesdk : new String[] { "35", "38" }) {
			got.clear();
			MultiSDKInterface api = channel("usesdk", usesdk);
			api.pay(activity, payInfo("6", 6), rec);
			waitFor(() -> got.size() == 2);
			assertTrue(usesdk + ": " + got, got.get(1).startsWith("2004 "));
			((MultiSDKLifeMangeInterface) api).onResume(activity);
			((MultiSDKLifeMangeInterface) api).onResume(activity);
			assertEquals(usesdk + ": " + got, 2, got.size());
		}
	}

	@Test
	public void loginFailuresReachTheGame() throws Exception {
		// Zhuoyi: init fails; the login check fails
		login("35");
		posted(ZYInitListener.class).iniFail("网络错误");
		assertEquals("1000 初始化失败:网络错误", got.get(0));
		login("35");
		shadowOf(Looper.getMainLooper()).runOneTask();
		posted(IZYLoginCheckListener.class).checkResult("1", "校验失败");
		assertEquals("1000 校验失败", got.get(0));
		// Gfan: init fails
		login("23");
		posted(GfanPayInitCallback.class).onError();
		assertEquals("1000 初始化失败", got.get(0));
		// Litian: init fails; the login fails; the user info request fails
		login("38");
		posted(LTCallback.class).callback(0, "初始化失败");
		assertEquals("1000 SDK初始化失败", got.get(0));
		login("38");
		posted(LTCallback.class).callback(1, "初始化成功");
		posted(LTCallback.class).callback(0, "取消");
		assertEquals("1001 用户取消登录", got.get(0));
		login("38");
		posted(LTCallback.class).callback(1, "初始化成功");
		posted(LTCallback.class).callback(1, "lt-token-1");
		posted(LTCallback.class).callback(0, "认证失败");
		assertEquals("1000 获取用户信息失败，请重新登录", got.get(0));
	}

	private void login(String usesdk) throws Exception {
		MultiSDKInterface api = channel("usesdk", usesdk);
		shadowOf(Looper.getMainLooper()).idle();
		got.clear();
		api.login(activity, rec);
	}
}
