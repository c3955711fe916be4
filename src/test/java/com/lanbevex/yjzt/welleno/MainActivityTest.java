package com.lanbevex.yjzt.welleno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import java.security.Permission;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import com.unity3d.player.UnityPlayer;

import cn.welleno.api.GoGameSDK;
import cn.welleno.api.PayInfo;
import cn.welleno.api.ResultListener;
import cn.welleno.sdk.gosdk.util.MySession;
import cn.welleno.sdk.gosdk.view.LoginView;
import cn.welleno.sdk.gosdk.view.PayView;
import goserver.GoServer;

/** MainActivity as the Unity game calls it, over the Go channel (usesdk=1) and the Go server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private MainActivity main;
	/**
	 * Set by login from the OnLogin message; the pay test expects it at the end of paramStr.
	 */
	private String uid;

	@BeforeClass
	public static void server() {
		GoServer.start();
	}

	@Before
	public void start() {
		// Cleared so that index 0 holds this test's own login message.
		UnityPlayer.received.clear();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static void await(BooleanSupplier done) throws InterruptedException {
		// The condition is checked before each round, so one already true costs no wait. Otherwise
		// it runs up to 200 rounds of a 50 ms sleep plus a Looper idle, about 10 s, before the
		// assert fails.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private Activity next(Class<? extends Activity> c) {
		// Takes the oldest started intent not yet taken, so successive calls walk through the
		// screens in order.
		Intent in = shadowOf(main).getNextStartedActivity();
		assertEquals(c.getName(), in.getComponent().getClassName());
		return Robolectric.buildActivity(c, in).setup().get();
	}

	private static boolean logged(String tag, String text) {
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
	}

	/** The game's Login: the Go account screen registers a new account. */
	private void login() throws Exception {
		main.Login();
		// The account name gets a nanoTime suffix, so each registration uses a new name on the
		// server that all tests share.
		Activity screen = next(LoginView.class);
		((EditText) screen.findViewById(R.id.et_account)).setText("p" + System.nanoTime());
		((EditText) screen.findViewById(R.id.et_password)).setText("secret");
		screen.findViewById(R.id.btn_register).performClick();
		await(() -> !UnityPlayer.received.isEmpty());
		String got = UnityPlayer.received.get(0);
		assertTrue(got, got.matches("SDKManager\\.OnLogin\\(r=jiubang&uid=\\d+\\)"));
		// From SDKManager.OnLogin(r=jiubang&uid=42), the cut starts 4 characters after uid= and
		// drops the closing bracket, giving 42.
		uid = got.substring(got.indexOf("uid=") + 4, got.length() - 1);
	}

	/** Runs the step with System.exit refused; answers the exit it asked for, or null. */
	private static String exitOf(ThrowingRunnable step) throws Exception {
		SecurityManager none = System.getSecurityManager();
		// Every permission is granted so the step runs as usual and the old manager can be put
		// back; only exit is turned into an exception whose message carries the status, so
		// System.exit(0) yields "exit 0".
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkPermission(Permission perm, Object context) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			step.run();
			return null;
		} catch (SecurityException e) {
			return e.getMessage();
		} finally {
			System.setSecurityManager(none);
		}
	}

	interface ThrowingRunnable {
		void run() throws Exception;
	}

	@Test
	public void loginPayAndRoleDataReachTheServerAndTheGame() throws Exception {
		login();
		// Pay: price x count is the amount, paramStr is field 5 | user id
		main.Pay("x 2 x 6 10 abc");
		// For "x 2 x 6 10 abc", the session's PayInfo holds amount 60.0, product id 10, VIP level
		// 2 and paramStr abc|uid.
		PayInfo pay = (PayInfo) MySession.getSession().get("PayInfo");
		assertEquals(60.0, pay.getAmount(), 0);
		assertEquals("abc|" + uid, pay.getParamStr());
		assertEquals("10", pay.getProductId());
		assertEquals(2, pay.getUserInfo().getVipLevel());
		next(PayView.class);
		// The order reaches the server asynchronously once PayView runs, so the log line is
		// awaited.
		await(() -> logged("fswr", "order_id = 1"));

		// role data: createRole makes the next submission report 4, later ones 1; the party name is optional
		main.createRole();
		main.UpdatePlayerInfo("a&10&1&S1&x&2");
		main.UpdatePlayerInfo("a&11&1&S1&x&3&guild");
		// From a&11&1&S1&x&3&guild the log shows grade 11, zone 1, zone name S1, VIP 3 and party
		// guild; the six-field update before it leaves the party empty.
		assertTrue(logged("GoGameSDK", "Balance=4, PartyName=]"));
		assertTrue(logged("GoGameSDK", "Game_grade=11, ZoneId=1, ZoneName=S1, VipLevel=3, Balance=1, PartyName=guild]"));
	}

	@Test
	public void accountSwitchSendsOnLogoutAndClearsTheRoleData() throws Exception {
		login();
		main.UpdatePlayerInfo("a&10&1&S1&x&2");
		// The float button may not exist yet after the role data, so it is awaited before the
		// click.
		await(() -> main.findViewById(R.id.btn_float) != null);
		main.findViewById(R.id.btn_float).performClick();
		main.findViewById(R.id.btn_switch_account).performClick();
		assertEquals("SDKManager.OnLogout()", UnityPlayer.received.get(1));
		// the next Exit takes the double-press path
		assertNull(exitOf(main::Exit));
		assertEquals("再按一次退出游戏", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void exitAfterRoleDataLogsOutThenEndsTheProcess() throws Exception {
		login();
		main.UpdatePlayerInfo("a&10&1&S1&x&2");
		main.Exit();
		Dialog cancelled = ShadowDialog.getLatestDialog();
		cancelled.findViewById(R.id.btn_cancel).performClick();
		assertFalse(cancelled.isShowing());
		assertTrue(GoGameSDK.getGoGameSDK().getSdk().isLogin());
		main.Exit();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		// After confirm, the exit comes from queued work, so the main Looper is advanced 100 ms at
		// a time, for up to 100 rounds, until System.exit(0) is caught.
		assertEquals("exit 0", exitOf(() -> {
			for (int i = 0; i < 100; i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			}
		}));
	}

	@Test
	public void exitBeforeRoleDataNeedsASecondPress() throws Exception {
		// Before any role data, the first Exit only warns; the second ends the process with status
		// 0.
		assertNull(exitOf(main::Exit));
		assertEquals("再按一次退出游戏", ShadowToast.getTextOfLatestToast());
		assertEquals("exit 0", exitOf(main::Exit));
	}

	@Test
	public void loginFailure1000LogsInAgain() throws Exception {
		main.Login();
		next(LoginView.class);
		ResultListener channel = (ResultListener) MySession.getSession().get("Listener");
		channel.onFailture(1001, "cancel");
		// A 1001 cancel opens no screen, while a 1000 failure opens LoginView again.
		assertNull(shadowOf(main).getNextStartedActivity());
		channel.onFailture(1000, "fail");
		next(LoginView.class);
	}
}
