package cn.welleno.sdk.multisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import cn.welleno.api.GoGameSDK;
import cn.welleno.sdk.common.SdkUtil;
import cn.welleno.sdk.common.sdkInterface.MultiSDKInterface;
import cn.welleno.sdk.multisdk.mi.MIGame;

import com.lanbevex.yjzt.welleno.MainActivity;
import com.unity3d.player.UnityPlayer;

/**
 * The seven adapters SdkUtil names for usesdk 3, 4, 8, 9, 12, 14, 15 and 21 share one path
 * (ChannelGame over the channelsdk stand-in); it runs here through usesdk 12 as the app joins it.
 */
public class SevenAdaptersTest extends ChannelTestBase {

	@Test
	public void channelLoginPayUnpaidAndDoublePressExit() throws Exception {
		// GameApplication made the SDK from the asset; pick the channel again with usesdk=12 through SdkUtil.initSdk
		MultiSDKInterface api = channel("usesdk", "12");
		assertTrue(api instanceof MIGame);
		GoGameSDK go = GoGameSDK.getGoGameSDK();
		SdkUtil util = go.getSdk();

		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		UnityPlayer.received.clear();
		main.Login();
		waitFor(() -> !UnityPlayer.received.isEmpty());
		String login = UnityPlayer.received.get(0);
		assertTrue(login, login.matches(".*r=jiubang&uid=\\w+.*"));
		main.UpdatePlayerInfo("a&10&1&S1&x&2");

		go.pay(main, payInfo("1", 6), rec);
		waitFor(() -> got.size() == 2);
		assertTrue(got.toString(), got.get(0).matches("2001 \\S+") && !got.get(0).endsWith("null"));
		assertTrue(got.toString(), got.get(1).startsWith("2004 "));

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
}
