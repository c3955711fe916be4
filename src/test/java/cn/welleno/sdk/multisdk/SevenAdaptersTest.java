package cn.welleno.sdk.multisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import cn.welleno.api.GoGameSDK;
import cn.welleno.api.PayInfo;
import cn.welleno.api.ResultListener;
import cn.welleno.api.UserInfo;
import cn.welleno.sdk.common.SdkUtil;
import cn.welleno.sdk.common.sdkInterface.MultiSDKInterface;
import cn.welleno.sdk.multisdk.mi.MIGame;

import com.lanbevex.yjzt.welleno.MainActivity;
import com.unity3d.player.UnityPlayer;

import goserver.GoServer;

/**
 * The seven adapters SdkUtil names for usesdk 3, 4, 8, 9, 12, 14, 15 and 21 share one path
 * (ChannelGame over the channelsdk stand-in); it runs here through usesdk 12 as the app joins it.
 */
@RunWith(RobolectricTestRunner.class)
public class SevenAdaptersTest {

	@BeforeClass
	public static void server() {
		GoServer.start();
	}

	@Test
	public void channelLoginPayUnpaidAndDoublePressExit() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// GameApplication made the SDK from the asset; pick the channel again with usesdk=12 through SdkUtil.initSdk
		GoGameSDK go = GoGameSDK.getGoGameSDK();
		SdkUtil util = go.getSdk();
		((Properties) field(SdkUtil.class, "pro").get(util)).setProperty("usesdk", "12");
		MultiSDKInterface api = util.initSdk(app, "YOUR_APP_ID", "YOUR_APP_KEY");
		assertTrue(api instanceof MIGame);
		field(GoGameSDK.class, "sdkapi").set(go, api);

		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		UnityPlayer.received.clear();
		main.Login();
		waitFor(() -> !UnityPlayer.received.isEmpty());
		String login = UnityPlayer.received.get(0);
		assertTrue(login, login.matches(".*r=jiubang&uid=\\w+.*"));
		main.UpdatePlayerInfo("a&10&1&S1&x&2");

		final List<String> pay = new ArrayList<>();
		UserInfo user = new UserInfo();
		user.setUserId(login.replaceAll(".*uid=(\\w+).*", "$1"));
		PayInfo payInfo = new PayInfo();
		payInfo.setUserInfo(user);
		payInfo.setProductId("1");
		payInfo.setProductName("元宝");
		payInfo.setAmount(6);
		go.pay(main, payInfo, new ResultListener() {
			@Override
			public void onSuccess(Bundle b) {
				pay.add(b.getInt("Key") + " " + b.getString("UserOrder"));
			}

			@Override
			public void onFailture(int code, String msg) {
				pay.add(String.valueOf(code));
			}
		});
		waitFor(() -> pay.size() == 2);
		assertTrue(pay.toString(), pay.get(0).matches("2001 \\S+") && !pay.get(0).endsWith("null"));
		assertEquals("2004", pay.get(1));

		// the first press only warns; a second within 2 s ends the channel, then the Go logout
		ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
		main.Exit();
		assertEquals("再按一次退出游戏", ShadowToast.getTextOfLatestToast());
		assertTrue(util.isLogin());
		main.Exit();
		assertTrue(!util.isLogin());
		final Field goGame = field(MainActivity.class, "goGame");
		waitFor(() -> {
			try {
				return goGame.get(main) == null;
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		});
	}

	private static Field field(Class<?> c, String name) throws NoSuchFieldException {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(done.getAsBoolean());
	}
}
