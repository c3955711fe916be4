package cn.welleno.sdk.multisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;

import java.util.Properties;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import cn.welleno.api.GoGameSDK;
import cn.welleno.api.UserInfo;
import cn.welleno.sdk.common.ConfigInfo;
import cn.welleno.sdk.common.sdkInterface.MultiSDKInterface;
import cn.welleno.sdk.gosdk.util.Utils;
import cn.welleno.sdk.multisdk.ccPay.CCPayGame;
import cn.welleno.sdk.multisdk.lenovo.LenovoGame;
import cn.welleno.sdk.multisdk.m4399.M4399Game;
import cn.welleno.sdk.multisdk.snail.SnailGame;
import cn.welleno.sdk.multisdk.umi.UmiGame;

import com.lanbevex.yjzt.welleno.MainActivity;
import com.unity3d.player.UnityPlayer;

/**
 * Channel adapters over their SDK stand-ins. Logins are grouped by the
 * credentials the adapter hands the Go server (channel token and uid, uid alone, token alone) and run
 * as the app joins them: usesdk through SdkUtil.initSdk, then MainActivity.Login. The rules one
 * adapter has apart from its siblings get their own tests.
 */
public class ChannelCredentialsAndRulesTest extends ChannelTestBase {

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		ShadowLog.clear();
	}

	@Test
	public void loginWithChannelTokenAndUid() throws Exception {
		// gfan, kaopu, zhuoyi, 4399, litian, oppo (pptv below)
		loginAsTheAppDoes(23, 30, 35, 26, 38, 5);
	}

	@Test
	public void loginWithChannelUidAlone() throws Exception {
		// yyh, mumayi, aimei, Nduo
		loginAsTheAppDoes(22, 24, 33, 39);
	}

	@Test
	public void loginWithChannelTokenAlone() throws Exception {
		// lenovo, youku
		loginAsTheAppDoes(20, 17);
	}

	@Test
	public void umiLogsTheLoginTimestampInSeconds() throws Exception {
		Activity activity = activity();
		new UmiGame(app, config("25")).login(activity, rec);
		waitFor(() -> got.size() == 1);
		assertTrue(got.toString(), got.get(0).matches("user \\d+"));
		String logged = logged("UmipaySDKDemo");
		assertTrue(logged, logged.matches("登录成功，用户id：umi\\d+，timestap：\\d{10}\n"));
	}

	@Test
	public void snailGivesTheChannelAppIdAsANumber() throws Exception {
		Activity activity = activity();
		ConfigInfo config = config("31");
		new SnailGame(app, config).login(activity, rec);
		waitFor(() -> got.size() == 1);
		assertTrue(got.toString(), got.get(0).matches("user \\d+"));
		String logged = logged("SnailCommplatform");
		assertTrue(logged, logged.startsWith("snailInit appId=" + Integer.parseInt(config.getAppid()) + "\n"));
	}

	@Test
	public void m4399SwitchAccountAnswersNull() throws Exception {
		Activity activity = activity();
		// built with an Activity, the adapter starts the SDK at once
		M4399Game m4399 = new M4399Game(activity, config("26"));
		waitFor(() -> true);
		m4399.switchAccount(activity, new UserInfo(), rec);
		waitFor(() -> got.size() == 1);
		assertEquals("null", got.get(0));
		assertTrue(logged("OperateCenter").contains("switchAccount User{uid="));
	}

	@Test
	public void lenovoAndCcPayGoodsIdIsGameNamePlusProductIndex() throws Exception {
		Activity activity = activity();
		// products "1,6,30,...": product "30" is index 2 of the list; gamename 1000 starts the goods ids
		String[][] channels = { { "20", "LenovoGameApi", "waresid=1002" }, { "19", "CCPaySdk", "goods=1002" } };
		for (String[] c : channels) {
			ConfigInfo config = config(c[0]);
			MultiSDKInterface api = c[0].equals("20") ? new LenovoGame(app, config) : new CCPayGame(app, config);
			got.clear();
			api.pay(activity, payInfo("30", 30), rec);
			waitFor(() -> !logged(c[1]).isEmpty());
			assertTrue(got.toString(), got.get(0).matches("2001 \\S+"));
			assertTrue(logged(c[1]), logged(c[1]).contains(c[2]));
		}
	}

	@Test
	public void pptvPaysFromTheGameActivityAfterRoleData() throws Exception {
		// SdkUtil makes the adapter with the Application: the pay screen starts from the Activity that pays
		MainActivity main = loginAsTheAppDoes(13);
		main.UpdatePlayerInfo("a&10&1&S1&x&2");
		GoGameSDK.getGoGameSDK().pay(main, payInfo("6", 30), rec);
		waitFor(() -> got.size() == 2);
		assertTrue(got.toString(), got.get(0).matches("2001 \\S+"));
		assertEquals("2004 支付失败", got.get(1));
		assertTrue(logged("PptvVasAgent").contains("serverId=1 userId=10001"));
	}

	/** Picks each channel as SdkUtil does for its usesdk, logs in from a fresh MainActivity and reads what the game got. */
	private MainActivity loginAsTheAppDoes(int... usesdks) throws Exception {
		MainActivity main = null;
		for (int usesdk : usesdks) {
			MultiSDKInterface api = channel("usesdk", String.valueOf(usesdk));
			assertTrue(usesdk + ": " + api, api.getClass().getName().startsWith("cn.welleno.sdk.multisdk."));
			main = Robolectric.buildActivity(MainActivity.class).setup().get();
			UnityPlayer.received.clear();
			main.Login();
			waitFor(() -> !UnityPlayer.received.isEmpty());
			String login = UnityPlayer.received.get(0);
			assertTrue(usesdk + ": " + login, login.matches(".*\\(r=jiubang&uid=\\w+\\)"));
		}
		return main;
	}

	private Properties properties(String usesdk) {
		Properties pro = new Properties();
		pro.putAll(Utils.getProperties(app, "sdk.properties"));
		pro.setProperty("usesdk", usesdk);
		return pro;
	}

	private ConfigInfo config(String usesdk) {
		return ConfigInfo.initConfigBean(app, properties(usesdk), "YOUR_APP_ID", "YOUR_APP_KEY");
	}

	/** what was logged under this tag, one message a line ("" if nothing) */
	private static String logged(String tag) {
		StringBuilder all = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			all.append(item.msg).append('\n');
		}
		return all.toString();
	}
}
