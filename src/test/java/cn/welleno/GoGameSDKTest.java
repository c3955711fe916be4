/*
 * Robolectric tests of GoGameSDK's pay checks, its offline retry dialog, the logout retries inside
 * switchAccount, and role-data submission, all run against a freshly built MainActivity. The
 * shared listener turns each callback into a string in results: "ok" with the bundle's Key, or
 * "fail" with the code. A test can then assert the whole sequence of answers at once. Network
 * paths go either to a raw socket server reached through the JVM's http proxy properties, or to
 * GoServer. StartUpTest.await idles the main looper while waiting for either.
 */
package cn.welleno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import cn.welleno.api.GoGameSDK;
import cn.welleno.api.PayInfo;
import cn.welleno.api.ResultListener;
import cn.welleno.api.UserInfo;
import cn.welleno.sdk.gosdk.util.ResUtil;
import cn.welleno.sdk.gosdk.view.PayView;
import com.lanbevex.yjzt.welleno.MainActivity;
import goserver.GoServer;

/** Rules the SDK's jobs rest on, through GoGameSDK as MainActivity uses it. */
@RunWith(RobolectricTestRunner.class)
public class GoGameSDKTest {

	private MainActivity main;
	private GoGameSDK sdk;
	private final List<String> results = new ArrayList<>();
	private final ResultListener listener = new ResultListener() {
		@Override
		public void onSuccess(Bundle b) {
			// A null bundle is recorded as "ok null", which is what the switchAccount test
			// expects.
			results.add("ok " + (b == null ? null : b.getInt("Key")));
		}

		@Override
		public void onFailture(int code, String msg) {
			results.add("fail " + code);
		}
	};

	@Before
	public void start() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		sdk = GoGameSDK.getGoGameSDK();
	}

	/**
	 * A PayInfo that passes every check in the test below: user id, product id, name, a message
	 * shorter than the limit, and an amount of 6.
	 */
	private static PayInfo validPay() {
		UserInfo user = new UserInfo();
		user.setUserId("10001");
		PayInfo p = new PayInfo();
		p.setUserInfo(user);
		p.setProductId("6");
		p.setProductName("元宝");
		p.setProductMsg("元宝可用于购买游戏道具和使用部分功能");
		p.setAmount(6);
		return p;
	}

	@Test
	public void payInfoIsCheckedInOrder() {
		// An empty PayInfo sent through pay produces exactly one failure, with code 2005.
		sdk.pay(main, new PayInfo(), listener);
		assertEquals("[fail 2005]", results.toString());

		PayInfo p = new PayInfo();
		// fixes[i] repairs exactly the fault that msgs[i] reports, so each loop pass moves the
		// check one step further. Both arrays follow the order in which checkPayInfo tests the
		// fields.
		Runnable[] fixes = {
				() -> p.setUserInfo(new UserInfo()),
				() -> p.getUserInfo().setUserId("10001"),
				() -> p.setProductId("6"),
				() -> p.setProductName("元宝"),
				() -> p.setProductMsg("一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十"),
				() -> p.setAmount(0.009),
				() -> p.setAmount(0.01) };
		// The message starts one character too long at 31, and the fifth fix cuts it to 30, the
		// most allowed. Then an amount of 0.009 fails the minimum and 0.01 passes it.
		p.setProductMsg("一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一");
		String[] msgs = { "Call Go Pay method fail!\n  UserInfo object is null!",
				"Call Go Pay method fail!\n  Userid is null!", "Call Go Pay method fail!\n  Productid is null!",
				"Call Go Pay method fail!\n  ProductName is null!", "商品简介过长，不能大于30字", "商品单价不能为空",
				"商品单价不能小于0.01个元" };
		for (int i = 0; i < msgs.length; i++) {
			assertFalse(msgs[i], sdk.checkPayInfo(main, p));
			// Each refusal shows its reason as a toast, read back here as the latest toast.
			assertEquals(msgs[i], ShadowToast.getTextOfLatestToast());
			fixes[i].run();
		}
		assertTrue(sdk.checkPayInfo(main, p));
	}

	@Test
	public void offlinePayOffersRetry() {
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network info is kept so it can be restored before the retry.
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		sdk.pay(main, validPay(), listener);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Offline, pay shows a dialog and starts no activity.
		assertNull(shadowOf(main).getNextStartedActivity());

		// The network is back before retry is clicked, so the retry starts PayView and the
		// listener has not been called yet.
		shadowOf(cm).setActiveNetworkInfo(online);
		dialog.findViewById(ResUtil.getId(main, "btn_retry")).performClick();
		assertEquals(PayView.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals("[]", results.toString());
	}

	/** Go logout answered with bad data (-101) is sent again, at most three more times, then fails with 2008. */
	@Test
	public void logoutRetriesBadData() throws Exception {
		AtomicInteger logouts = new AtomicInteger();
		AtomicInteger goodAt = new AtomicInteger(3);
		// The accept loop below ends when fake.close makes accept throw, which lands in the catch
		// that returns.
		ServerSocket fake = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread t = new Thread(() -> {
			while (true) {
				try (Socket s = fake.accept()) {
					String head = readHead(s.getInputStream());
					// Only requests whose head contains m=IUserLogout are counted. Success is sent
					// only when the count equals goodAt; every other request gets an HTML page.
					int n = head.contains("m=IUserLogout") ? logouts.incrementAndGet() : 0;
					String body = n == goodAt.get() ? "{\"code\":1,\"msg\":\"ok\"}" : "<html>busy</html>";
					OutputStream out = s.getOutputStream();
					out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + body.length() + "\r\nConnection: close\r\n\r\n"
							+ body).getBytes(StandardCharsets.UTF_8));
				} catch (Exception e) {
					return;
				}
			}
		});
		t.start();
		// The old proxy settings are saved for the finally block. Until then, the SDK's plain http
		// requests go to the fake socket.
		String host = System.getProperty("http.proxyHost"), port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + fake.getLocalPort());
		try {
			UserInfo user = validPay().getUserInfo();
			sdk.switchAccount(main, user, listener);
			StartUpTest.await(() -> !results.isEmpty());
			assertEquals("[ok null]", results.toString());
			// The third logout succeeds: two bad answers, then success, within the allowed
			// retries.
			assertEquals(3, logouts.get());

			logouts.set(0);
			// A count that starts at 1 never equals 0, so every logout answer is now bad.
			goodAt.set(0);
			sdk.switchAccount(main, user, listener);
			StartUpTest.await(() -> logouts.get() == 4);
			// The extra 500 ms and the looper idle give a fifth attempt or a late callback a
			// chance to show. The count must stay at 4, and the game must get 2008.
			Thread.sleep(500);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(4, logouts.get());
			assertEquals("[ok null, fail 2008]", results.toString());
		} finally {
			fake.close();
			restore("http.proxyHost", host);
			restore("http.proxyPort", port);
		}
	}

	/** Role data with the device's identifiers goes to the Go server over https, from any context. */
	@Test
	public void submitDataGoesOverHttps() throws Exception {
		submitData(main);
	}

	@Test
	public void submitDataTakesAnApplicationContext() throws Exception {
		submitData(main.getApplication());
	}

	private void submitData(Context context) throws Exception {
		// This class has no BeforeClass that starts GoServer, so it is started here.
		GoServer.start();
		UserInfo user = validPay().getUserInfo();
		sdk.getSdk().submitData(context, user);
		// Waits until a GoGameSDK log line starts with SubmitData, then checks for the success
		// line and the https POST line.
		StartUpTest.await(() -> ShadowLog.getLogsForTag("GoGameSDK").stream().anyMatch(l -> l.msg.startsWith("SubmitData")));
		List<String> msgs = ShadowLog.getLogsForTag("GoGameSDK").stream().map(l -> l.msg).collect(Collectors.toList());
		assertTrue(msgs.toString(), msgs.contains("SubmitData Success!code=1,msg=保存成功"));
		assertTrue(msgs.contains("POST https://i.sdkvendor.example/interface_v2.php?c=IGoGame&m=ISaveGameInfo"));
	}

	private static String readHead(InputStream in) throws Exception {
		StringBuilder head = new StringBuilder();
		// Reads byte by byte until the blank line that ends the head, or until end of stream.
		for (int c; !head.toString().endsWith("\r\n\r\n") && (c = in.read()) >= 0;)
			head.append((char) c);
		String h = head.toString().toLowerCase();
		int i = h.indexOf("content-length:");
		// The head is lowercased so the header matches in any case, and 15 is the length of
		// "content-length:". With no such header the body length is 0. The body is read and
		// dropped so the whole request is consumed before the answer is sent.
		int len = i < 0 ? 0 : Integer.parseInt(h.substring(i + 15, h.indexOf('\r', i)).trim());
		in.readNBytes(len);
		return head.toString();
	}

	private static void restore(String key, String value) {
		// A property that was unset before is cleared, because System.setProperty rejects a null
		// value.
		if (value == null)
			System.clearProperty(key);
		else
			System.setProperty(key, value);
	}
}
