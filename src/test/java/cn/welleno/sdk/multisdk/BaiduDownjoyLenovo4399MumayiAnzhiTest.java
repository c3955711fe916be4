package cn.welleno.sdk.multisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import cn.m4399.operate.OperateCenter;
import cn.welleno.api.UserInfo;
import cn.welleno.sdk.common.sdkInterface.MultiSDKInterface;
import cn.welleno.sdk.common.sdkInterface.MultiSDKLifeMangeInterface;
import cn.welleno.sdk.common.sdkInterface.MultiSDKSwitchAccountInterface;
import cn.welleno.sdk.gosdk.util.ResUtil;
import cn.welleno.sdk.multisdk.m4399.M4399Game;
import cn.welleno.sdk.multisdk.mumayi.MumayiGame;
import cn.welleno.sdk.multisdk.nz.NZGame;

import com.anzhi.usercenter.sdk.inter.AnzhiCallback;
import com.baidu.gamesdk.ActivityAdPage;
import com.baidu.gamesdk.IResponse;

/** Baidu, Downjoy, Lenovo, 4399, Mumayi and Anzhi: the results their SDKs' answers give the game. */
public class BaiduDownjoyLenovo4399MumayiAnzhiTest extends ChannelTestBase {

	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		ShadowLog.clear();
	}

	/** A login the channel's SDK cancels or fails reaches the game as 1001 (cancel) or 1000 (failure). */
	@Test
	@SuppressWarnings("unchecked")
	public void loginFailuresReachTheGame() throws Exception {
		String userFail = "1000 " + ResUtil.getResStr(activity, "get_user_fail");
		// Baidu: the answer its login hands to the listener the adapter gave it
		MultiSDKInterface baidu = signedIn("2");
		IResponse<Void> bd = inner(IResponse.class, baidu, "bdLogin");
		bd.onResponse(-20, "取消登录", null);
		bd.onResponse(-1, "登录失败", null);
		assertEquals(Arrays.asList("1001 用户取消登录", "1000 用户登录失败"), got.subList(1, 3));

		// 4399: login and account switch that the operate center answers as not done
		MultiSDKInterface m4399 = signedIn("26");
		field(M4399Game.class, "mOpeCenter").set(m4399, new OperateCenter() {
			@Override
			public void login(Activity a, OnLoginFinishedListener l) {
				l.onLoginFinished(false, 16, null);
			}

			@Override
			public void switchAccount(Context c, OnLoginFinishedListener l) {
				l.onLoginFinished(false, 16, null);
			}
		});
		m4399.login(activity, rec);
		((MultiSDKSwitchAccountInterface) m4399).switchAccount(activity, new UserInfo(), rec);
		assertEquals(Arrays.asList("1001 用户取消登录", "1001 用户取消登录"), got.subList(1, 3));

		// Mumayi: its login JSON for a cancelled login
		MumayiGame mumayi = (MumayiGame) signedIn("24");
		mumayi.onLoginFinish("{\"login_state\":\"fail\",\"error\":\"cancel_login\"}");
		assertEquals("1001 用户取消登录", got.get(1));

		// Anzhi: a failed login's callback carries no uid
		MultiSDKInterface anzhi = channel("usesdk", "7");
		got.clear();
		field(NZGame.class, "listener").set(anzhi, rec);
		field(NZGame.class, "context").set(anzhi, activity);
		((AnzhiCallback) field(NZGame.class, "mCallback").get(anzhi)).onCallback(null,
				"{\"callback_key\":\"key_login\",\"code\":500,\"code_desc\":\"fail\"}");
		assertEquals(Arrays.asList(userFail), got);
	}

	/** Downjoy after the game's onDestroy, 4399 after the player quit: the next login inits the SDK again. */
	@Test
	public void loginAgainAfterTheSdkWasReleased() throws Exception {
		MultiSDKInterface dcn = signedIn("6");
		((MultiSDKLifeMangeInterface) dcn).onDestroy(activity);
		dcn.login(activity, rec);
		waitFor(() -> got.size() == 2);
		assertTrue(got.toString(), got.get(1).matches("user \\d+"));

		MultiSDKInterface m4399 = signedIn("26");
		int[] quit = { 0 };
		m4399.logout(activity, null, (code, msg) -> quit[0] = code);
		waitFor(() -> quit[0] == 2007);
		m4399.login(activity, rec);
		waitFor(() -> got.size() == 2);
		assertTrue(got.toString(), got.get(1).matches("user \\d+"));
	}

	/** Lenovo takes the price in cents with the fraction kept; its unpaid answer (1003) reaches the game. */
	@Test
	public void lenovoChargesHalfAYuanAsFiftyCentsAndReportsUnpaid() throws Exception {
		channel("usesdk", "20").pay(activity, payInfo("6", 0.5), rec);
		waitFor(() -> got.size() == 2);
		assertEquals("2004 用户未完成支付操作", got.get(1));
		assertTrue(logged("LenovoGameApi", "doPay "), logged("LenovoGameApi", "doPay ").contains("price=50,"));
	}

	/** Mumayi takes yuan with the fraction; unpaid is reported once, not again on each resume; paid comes as Key 2000. */
	@Test
	public void mumayiReportsUnpaidOnceAndPaidAsKey2000() throws Exception {
		MumayiGame mumayi = (MumayiGame) signedIn("24");
		mumayi.pay(activity, payInfo("6", 0.5), rec);
		waitFor(() -> got.size() == 3);
		assertEquals("2004 用户未完成支付操作", got.get(2));
		assertTrue(logged("PaymentCenter", "pay "), logged("PaymentCenter", "pay ").contains("price=0.5 "));
		mumayi.onResume(activity);
		mumayi.onResume(activity);
		assertEquals(3, got.size());

		field(MumayiGame.class, "payListener").set(mumayi, rec);
		mumayi.onTradeFinish("元宝", 1, null);
		assertEquals(got.get(1).replace("2001", "2000"), got.get(3));
	}

	/** Anzhi's login starts once its init has finished, not also before. */
	@Test
	public void anzhiLogsInOnce() throws Exception {
		channel("usesdk", "7").login(activity, rec);
		waitFor(() -> got.size() == 1);
		Thread.sleep(500);
		waitFor(() -> true);
		assertEquals(1, ShadowLog.getLogsForTag("AnzhiUserCenter").stream().filter(l -> l.msg.startsWith("login")).count());
		assertEquals(1, got.size());
	}

	/** Baidu's pause-ad page closed: the toast goes to the game's screen. */
	@Test
	public void baiduAdPageClosedToastsContinue() throws Exception {
		MultiSDKInterface baidu = channel("usesdk", "2");
		inner(ActivityAdPage.Listener.class, baidu, "onResume", activity).onClose();
		assertEquals("继续游戏", ShadowToast.getTextOfLatestToast());
	}

	/** The channel by usesdk, signed in once (got holds "user <id>") and then cleared but for that. */
	private MultiSDKInterface signedIn(String usesdk) throws Exception {
		MultiSDKInterface api = channel("usesdk", usesdk);
		got.clear();
		api.login(activity, rec);
		waitFor(() -> got.size() == 1);
		assertTrue(got.toString(), got.get(0).startsWith("user "));
		return api;
	}
}
