package cn.welleno.sdk.multisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.util.Base64;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import cn.welleno.api.ResultListener;
import cn.welleno.sdk.common.sdkInterface.MultiSDKInterface;
import cn.welleno.sdk.multisdk.Amigo.AmigoGame;

import com.gionee.gamesdk.GamePlatform;
import com.lanbevex.yjzt.welleno.MainActivity;
import com.nearme.game.sdk.callback.ApiCallback;
import com.pengyouwan.sdk.api.OnSDKEventListener;
import com.yyjia.sdk.center.GMcenter;
import com.yyjia.sdk.listener.LoginListener;

import net.ouwan.umipay.android.api.AccountCallbackListener;

/**
 * Gionee (Amigo), Pengyouwan, Umipay, OPPO, Nduo and 3899: what the SDK answers besides success reaches the game,
 * and the price goes to the SDK with its cents.
 */
public class AmigoPengyouwanUmipayOppoNduo3899Test extends ChannelTestBase {

	private MainActivity main;

	@Before
	public void setUp() {
		ShadowLog.clear();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private interface Answer {
		void give(MultiSDKInterface api) throws Exception;
	}

	/** After a sign-in, the SDK's failure or cancel goes to the listener the adapter gave it; the game hears it. */
	@Test
	public void loginFailuresReachTheGame() throws Exception {
		Bundle error = new Bundle();
		error.putString("sdk_extra_erro", "网络错误");
		Object[][] cases = {
				{ "16", (Answer) api -> inner(GamePlatform.LoginListener.class, api, "AmigoLogin").onError(new Exception("网络错误")), "1000 用户登录失败" },
				{ "16", (Answer) api -> inner(GamePlatform.LoginListener.class, api, "AmigoLogin").onCancel(), "1001 用户取消登录" },
				{ "41", (Answer) api -> ((OnSDKEventListener) api).onEvent(5, error), "1000 用户登录失败" },
				{ "25", (Answer) api -> ((AccountCallbackListener) api).onLogin(1, null), "1000 用户登录失败" },
				{ "5", (Answer) api -> inner(ApiCallback.class, api, "login").onFailure("取消登录", 1004), "1000 用户登录失败" },
				{ "5", (Answer) api -> inner(ApiCallback.class, api, "doGetTokenAndSsoid").onFailure("未登录", 1003), "1000 用户登录失败" },
				{ "40", (Answer) api -> ((LoginListener) field(GMcenter.class, "loginListener").get(GMcenter.getInstance1(main))).loginSuccessed("0"), "1000 用户登录失败" } };
		for (Object[] c : cases) {
			MultiSDKInterface api = channel("usesdk", (String) c[0]);
			got.clear();
			api.login(main, rec);
			waitFor(() -> got.size() == 1);
			got.clear();
			((Answer) c[1]).give(api);
			waitFor(() -> got.size() == 1);
			assertEquals("usesdk " + c[0], c[2], got.get(0));
		}
	}

	/** Pengyouwan's charge center ends unpaid (event 6): the game hears 2004 after the order. */
	@Test
	public void pengyouwanUnpaidPayReachesTheGame() throws Exception {
		MultiSDKInterface pyw = channel("usesdk", "41");
		pyw.login(main, rec);
		waitFor(() -> got.size() == 1);
		pyw.pay(main, payInfo("6", 6), rec);
		waitFor(() -> got.size() == 3);
		assertTrue(got.toString(), got.get(1).startsWith("2001 "));
		assertEquals("2004 支付失败", got.get(2));
	}

	/**
	 * Gionee's order is not made: with the shipped appsecret (no RSA key) it cannot be signed and posted; with a key,
	 * Gionee's host answers a status other than success. Either way the game hears 2004 after the Go order.
	 */
	@Test
	public void amigoOrderFailuresReachTheGame() throws Exception {
		MultiSDKInterface amigo = channel("usesdk", "16", "appsecret", "channel_app_secret");
		amigo.login(main, rec);
		waitFor(() -> got.size() == 1);
		amigo.pay(main, payInfo("6", 6), rec);
		waitFor(() -> got.size() == 3);
		assertEquals("2004 用户未完成支付操作", got.get(2));

		got.clear();
		MultiSDKInterface signed = channel("usesdk", "16", "appsecret", privateKey());
		signed.login(main, rec);
		waitFor(() -> got.size() == 1);
		String goServer = System.getProperty("https.proxyPort");
		try (ServerSocket gionee = orderHost("{\"status\":\"200010001\"}")) {
			signed.pay(main, payInfo("6", 6), new ResultListener() {
				@Override
				public void onSuccess(Bundle b) {
					// the Go order is made: Gionee's order goes to the host of this test
					System.setProperty("https.proxyPort", String.valueOf(gionee.getLocalPort()));
					rec.onSuccess(b);
				}

				@Override
				public void onFailture(int code, String msg) {
					rec.onFailture(code, msg);
				}
			});
			waitFor(() -> got.size() == 3);
		} finally {
			System.setProperty("https.proxyPort", goServer);
		}
		assertTrue(got.toString(), got.get(1).startsWith("2001 "));
		assertEquals("2004 支付失败：200010001", got.get(2));
	}

	/** The game's float price 6.99 reaches each SDK with its cents, rounded: 699 fen, Gionee's 6.99 yuan. */
	@Test
	public void pricesKeepTheirCents() throws Exception {
		String[][] channels = { { "5", "GameCenterSDK", "doPay ", " amount=699 " }, { "39", "NduoPay", "pay ", " money=699 " },
				{ "25", "UmipaySDKManager", "showPayView ", "payMoney=699 " } };
		for (String[] c : channels) {
			channel("usesdk", c[0]).pay(main, payInfo("6", 6.99f), rec);
			waitFor(() -> logged(c[1], c[2]) != null);
			assertTrue(logged(c[1], c[2]), logged(c[1], c[2]).contains(c[3]));
		}
		MultiSDKInterface amigo = channel("usesdk", "16", "appsecret", privateKey());
		got.clear();
		amigo.login(main, rec);
		waitFor(() -> got.size() == 1);
		got.clear();
		amigo.pay(main, payInfo("6", 6.99f), rec);
		waitFor(() -> !got.isEmpty());
		String order = (String) field(AmigoGame.class, "mRequestBody").get(amigo);
		assertTrue(order, order.contains("\"total_fee\":\"6.99\"") && order.contains("\"deal_price\":\"6.99\""));
		waitFor(() -> got.size() == 2); // Gionee's payer ends cancelled
	}

	/** Umipay runs in test mode only where the app's config says debug (debug=false in sdk.properties). */
	@Test
	public void umiTestModeFollowsTheConfig() throws Exception {
		channel("usesdk", "25").login(main, rec);
		waitFor(() -> got.size() == 1);
		assertTrue(logged("UmipaySDKManager", "initSDK "), logged("UmipaySDKManager", "initSDK ").endsWith(" testMode=false"));
	}

	private static String privateKey() throws Exception {
		KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
		gen.initialize(1024);
		return Base64.getEncoder().encodeToString(gen.generateKeyPair().getPrivate().getEncoded());
	}

	/** Answers one https request through the JVM's proxy settings with this JSON, with the Go server's certificate. */
	private static ServerSocket orderHost(String json) throws Exception {
		char[] pass = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
			store.load(in, pass);
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(store, pass);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keys.getKeyManagers(), null, null);
		ServerSocket proxy = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		Thread t = new Thread(() -> {
			try (Socket s = proxy.accept()) {
				read(s.getInputStream()); // CONNECT
				s.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.UTF_8));
				try (SSLSocket in = (SSLSocket) tls.getSocketFactory().createSocket(s, "pay.gionee.com", s.getPort(), false)) {
					in.setUseClientMode(false);
					read(in.getInputStream());
					byte[] b = json.getBytes(StandardCharsets.UTF_8);
					in.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: " + b.length
							+ "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
					in.getOutputStream().write(b);
				}
			} catch (IOException e) {
				// the test's wait fails
			}
		});
		t.setDaemon(true);
		t.start();
		return proxy;
	}

	/** Reads a request's head and its body. */
	private static void read(InputStream in) throws IOException {
		int length = 0;
		while (true) {
			StringBuilder line = new StringBuilder();
			for (int c; (c = in.read()) >= 0 && c != '\n';)
				if (c != '\r')
					line.append((char) c);
			if (line.length() == 0)
				break;
			if (line.toString().toLowerCase().startsWith("content-length:"))
				length = Integer.parseInt(line.substring(15).trim());
		}
		in.readNBytes(length);
	}
}
