package cn.welleno.sdk.multisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import java.math.BigInteger;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.welleno.api.GoGameSDK;
import cn.welleno.sdk.multisdk.baidu.InitBDActivity;

import com.bbk.payment.PaymentActivity;
import com.lanbevex.yjzt.welleno.MainActivity;
import com.unity3d.player.UnityPlayer;
import com.vivo.account.base.accounts.LoginActivity;

/** Login through MainActivity, one adapter per way a channel account reaches the Go server and the game. */
public class ChannelLoginTest extends ChannelTestBase {

	/** Downjoy stands for the adapters that hand the channel's token to GotUserInfoTask. */
	@Test
	public void channelTokenBecomesTheGamesUserThenPayEndsUnpaidAndExitEnds() throws Exception {
		channel("usesdk", "6");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		login(main, () -> {
		});
		payUnpaidAndExit(main, "2004");
	}

	/** Anzhi builds its own Go request (UserInfoTask) from the account JSON its callback hands over. */
	@Test
	public void anzhiAccountBecomesTheGamesUserThenPayEndsUnpaidAndExitEnds() throws Exception {
		channel("usesdk", "7");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		login(main, () -> {
		});
		payUnpaidAndExit(main, "2005");
	}

	/**
	 * vivo signs in on its own screen, reached by the action the adapter starts; its order request is signed with the
	 * CP key, and the trade's answer goes to its pay screen, reached by action too.
	 */
	@Test
	public void vivoSignsInOnItsScreenSignsTheOrderRequestAndOpensItsPayScreen() throws Exception {
		channel("usesdk", "18");
		final Application app = RuntimeEnvironment.getApplication();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		login(main, () -> {
			Intent screen = shadowOf(app).getNextStartedActivity();
			if (screen != null && "cn.welleno.sdk.multisdk.vivo.loginActivity".equals(screen.getAction())) {
				assertEquals(LoginActivity.class.getName(), app.getPackageManager().resolveActivity(screen, 0).activityInfo.name);
				Robolectric.buildActivity(LoginActivity.class, screen).setup();
			}
		});

		GoGameSDK.getGoGameSDK().pay(main, payInfo("6", 6), rec);
		waitFor(() -> got.size() == 1 && logged("GoGameSDK", "req:") != null);
		Map<String, String> req = new TreeMap<>();
		for (String kv : logged("GoGameSDK", "req:").split("&"))
			req.put(kv.substring(0, kv.indexOf('=')), URLDecoder.decode(kv.substring(kv.indexOf('=') + 1), "UTF-8"));
		assertEquals(got.get(0), "2001 " + req.get("cpOrderNumber"));
		assertEquals("600", req.get("orderAmount"));
		assertEquals("channel_app_secret", req.get("cpId"));
		String sign = req.remove("signature");
		assertEquals("MD5", req.remove("signMethod"));
		StringBuilder base = new StringBuilder();
		for (Map.Entry<String, String> e : req.entrySet())
			if (!e.getValue().isEmpty())
				base.append(e.getKey()).append('=').append(e.getValue()).append('&');
		byte[] md5 = MessageDigest.getInstance("MD5").digest((base + "channel_app_key").getBytes("UTF-8"));
		assertEquals(String.format("%032x", new BigInteger(1, md5)), sign);
		// vivo's trade answers its order number and access key; its pay screen, started by action, ends unpaid
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent pay = shadowOf(app).getNextStartedActivity();
		assertEquals("cn.welleno.sdk.multisdk.vivo.payActivity", pay.getAction());
		Bundle params = pay.getBundleExtra("payment_params");
		assertEquals(600, params.getLong("price"));
		assertTrue(params.toString(), !params.getString("transNo").isEmpty() && !params.getString("accessKey").isEmpty());
		assertEquals(PaymentActivity.class.getName(), app.getPackageManager().resolveActivity(pay, 0).activityInfo.name);
		assertTrue(Robolectric.buildActivity(PaymentActivity.class, pay).setup().get().isFinishing());
	}

	/** Baidu's launch screen inits BD, starts the game by its action (MainActivity) and finishes itself after 10 s. */
	@Test
	public void baiduLaunchScreenStartsTheGameByActionThenFinishes() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		InitBDActivity launch = Robolectric.buildActivity(InitBDActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		Intent game = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), app.getPackageManager().resolveActivity(game, 0).activityInfo.name);
		assertFalse(launch.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertTrue(launch.isFinishing());
	}

	private static void login(MainActivity main, Runnable android) throws Exception {
		UnityPlayer.received.clear();
		main.Login();
		waitFor(() -> {
			android.run();
			return !UnityPlayer.received.isEmpty();
		});
		assertTrue(UnityPlayer.received.toString(), UnityPlayer.received.get(0).matches(".*\\(r=jiubang&uid=\\w+\\)"));
	}

	private void payUnpaidAndExit(MainActivity main, String unpaid) throws Exception {
		main.UpdatePlayerInfo("a&10&1&S1&x&2");
		GoGameSDK.getGoGameSDK().pay(main, payInfo("6", 6), rec);
		waitFor(() -> got.size() == 2);
		assertTrue(got.toString(), got.get(0).matches("2001 \\w+"));
		assertTrue(got.toString(), got.get(1).startsWith(unpaid + " "));
		// the channel's exit is confirmed, then the Go logout; MainActivity drops the SDK and ends the process
		main.Exit();
		waitFor(() -> {
			try {
				return field(MainActivity.class, "goGame").get(main) == null;
			} catch (ReflectiveOperationException e) {
				throw new AssertionError(e);
			}
		});
	}
}
