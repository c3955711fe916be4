package cn.welleno.sdk.multisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import org.junit.Test;

import cn.welleno.sdk.common.sdkInterface.MultiSDKInterface;

import com.appchina.model.ErrorMsg;
import com.coolcloud.uac.android.api.ErrInfo;
import com.coolcloud.uac.android.api.OnResultListener;
import com.flamingo.sdk.access.GPSDKInitResult;
import com.flamingo.sdk.access.GPUserResult;
import com.flamingo.sdk.access.IGPSDKInitObsv;
import com.flamingo.sdk.access.IGPUserObsv;
import com.lb.sdk.LBSDK;
import com.lb.sdk.bean.LoginResult;
import com.sogou.gamecenter.sdk.SogouGamePlatform;
import com.sogou.gamecenter.sdk.bean.SogouGameConfig;
import com.sogou.gamecenter.sdk.listener.InitCallbackListener;
import com.yyh.sdk.InitCallback;
import com.yyh.sdk.LoginCallback;

/**
 * Sogou, YYH, Coolcloud, Guopan and Liebao: the settings Sogou starts with, the failures of the channel's
 * init and login that the game must hear of, and prices with a fractional part.
 */
public class SogouYyhCoolcloudGuopanLiebaoTest extends ChannelTestBase {

	@Test
	public void sogouStartsWithTheConfiguredAppAndReportsAFailedInit() throws Exception {
		MultiSDKInterface sogou = channel("usesdk", "29");
		// A one-element array lets the anonymous subclass hand back the config it was given, since
		// a captured local must stay effectively final.
		SogouGameConfig[] prepared = new SogouGameConfig[1];
		// The fake must be in place before login, because the assertions read what prepare
		// captured during that call.
		field(sogou.getClass(), "mSogouGamePlatform").set(sogou, new SogouGamePlatform() {
			@Override
			public void prepare(Context context, SogouGameConfig config) {
				prepared[0] = config;
			}

			@Override
			public void init(Context context, InitCallbackListener listener) {
				listener.initFail(-1, "网络错误");
			}
		});
		sogou.login(activity(), rec);
		assertEquals(100000, prepared[0].gid);
		assertEquals("channel_app_key", prepared[0].appKey);
		assertFalse(prepared[0].devMode);
		// No wait is needed: the fake fails init inside login, so the single result is already in
		// got.
		assertEquals("[1000 初始化失败]", got.toString());
	}

	@Test
	public void loginFailuresReachTheGame() throws Exception {
		Activity activity = activity();
		MultiSDKInterface yyh = channel("usesdk", "22");
		yyh.login(activity, rec);
		((InitCallback) field(yyh.getClass(), "mInitCallback").get(yyh)).onError("网络错误");
		// YYHLogin is called directly, after the init failure, to reach the error path of the
		// login callback.
		yyh.getClass().getMethod("YYHLogin").invoke(yyh);
		posted(LoginCallback.class).onLoginError(activity, new ErrorMsg());

		MultiSDKInterface coolcloud = channel("usesdk", "11");
		coolcloud.login(activity, rec);
		posted(OnResultListener.class).onError(new ErrInfo());

		MultiSDKInterface guopan = channel("usesdk", "36");
		guopan.login(activity, rec);
		GPSDKInitResult init = new GPSDKInitResult();
		init.mInitErrCode = 1;
		((IGPSDKInitObsv) field(guopan.getClass(), "mInitObsv").get(guopan)).onInitFinish(init);
		GPUserResult user = new GPUserResult();
		user.mErrCode = 1;
		((IGPUserObsv) field(guopan.getClass(), "mUserObsv").get(guopan)).onFinish(user);

		channel("usesdk", "32").login(activity, rec);
		LBSDK.getInstance().getSDKListener().onLoginResult(new LoginResult(0, null));

		// One entry per failure, in call order: YYH init then YYH login, Coolcloud login, Guopan
		// init then Guopan user, and Liebao login.
		assertEquals("[1000 初始化失败, 1000 用户登录失败, 1000 用户登录失败, 1000 初始化失败, 1000 用户登录失败, 1000 用户登录失败]",
				got.toString());
	}

	@Test
	public void yyhLogsInOnlyAfterItsInitFinished() throws Exception {
		Activity activity = activity();
		MultiSDKInterface yyh = channel("usesdk", "22");
		yyh.login(activity, rec);
		// Both logins start before init has finished, so no login line is logged yet; once init
		// ends, each login reports its own user result.
		yyh.login(activity, rec);
		assertNull(logged("YYHSDKAPI", "login "));
		waitFor(() -> got.size() == 2);
		assertTrue(got.toString(), got.toString().matches("\\[user \\w+, user \\w+\\]"));
	}

	@Test
	public void fractionalPricesAreCharged() throws Exception {
		// Each row holds the usesdk, the log tag, the line prefix and the expected fragment: 6.99
		// goes out as 699 for YYH and Coolcloud, and as 6.99 for Guopan and Liebao.
		String[][] channels = { { "22", "YYHSDKAPI", "stratPay ", " price=699 " }, { "11", "QiKuPay", "startPay ", " price=699" },
				{ "36", "GPApi", "buy ", " price=6.99" }, { "32", "LBPay", "pay ", "price=6.99 " } };
		Activity activity = activity();
		for (String[] c : channels) {
			MultiSDKInterface api = channel("usesdk", c[0]);
			got.clear();
			api.login(activity, rec);
			// Login is awaited first, so each pay runs after a finished sign-in and starts with
			// got holding only the login result.
			waitFor(() -> got.size() == 1);
			api.pay(activity, payInfo("6", 6.99), rec);
			waitFor(() -> logged(c[1], c[2]) != null);
			String sent = logged(c[1], c[2]);
			assertTrue(c[0] + ": " + sent, sent.contains(c[3]));
		}
	}
}
