/*
 * Robolectric tests that walk the login, pay, web-pay and role-data screens from MainActivity
 * calls, against GoServer. open takes the next started intent, checks its class and builds that
 * activity. view, type and click find widgets by resource name through ResUtil. waitFor idles the
 * main looper while polling, so background answers get delivered. Login results reach the game as
 * messages in UnityPlayer.received, cleared before each test, and order events are read from the
 * fswr log tag.
 */
package cn.welleno.sdk.gosdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.lanbevex.yjzt.welleno.MainActivity;
import com.unity3d.player.UnityPlayer;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import cn.welleno.sdk.gosdk.dialog.ShowInformDialog;
import cn.welleno.sdk.gosdk.util.ResUtil;
import cn.welleno.sdk.gosdk.util.SPUtil;
import cn.welleno.sdk.gosdk.view.LoadingView;
import cn.welleno.sdk.gosdk.view.LoginView;
import cn.welleno.sdk.gosdk.view.PayView;
import cn.welleno.sdk.gosdk.view.PayWebView;
import goserver.GoServer;

/** The Go channel's screens (usesdk=1) as MainActivity and GoGameSDK join them, against the Go server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GoChannelScreensTest
{
	private ActivityController<MainActivity> ctl;
	private MainActivity main;

	@BeforeClass
	public static void server()
	{
		GoServer.start();
	}

	@Before
	public void setUp()
	{
		UnityPlayer.received.clear();
		// The controller is kept so that tests can pause and resume the activity.
		ctl = Robolectric.buildActivity(MainActivity.class).setup();
		main = ctl.get();
	}

	@Test
	public void loginScreenLogsInWithTypedAccountAndKeepsServerFailureOnScreen() throws Exception
	{
		// Building MainActivity first shows a LoadingView dialog.
		assertTrue(ShadowDialog.getShownDialogs().get(0) instanceof LoadingView);
		// nanoTime makes the account new on every run, so registering it does not clash with an
		// existing account.
		String account = "acc" + System.nanoTime();
		String registered = register(account);
		main.Login();
		LoginView v = open(LoginView.class);
		type(v, "et_account", account);
		type(v, "et_password", "wrong");
		click(v, "btn_login");
		// A wrong password keeps the login screen open and shows the failure toast.
		waitFor(() -> ResUtil.getResStr(v, "go_login_fail").equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(v.isFinishing());
		type(v, "et_password", "pw1");
		click(v, "btn_login");
		waitFor(v::isFinishing);
		// The login message matches the one from registration, so the same uid came back.
		assertEquals(registered, lastMessage());
		// A successful login stores LogTime in the INSTALLATION preferences.
		assertNotNull(SPUtil.getSysShare(main, "INSTALLATION").getString("LogTime", null));
	}

	@Test
	public void emptyAccountOrPasswordIsRefusedOnTheScreen() throws Exception
	{
		main.Login();
		LoginView v = open(LoginView.class);
		type(v, "et_account", "someone");
		// First an account with no password, then a password with no account. Each click is
		// refused with the same empty-field toast, two toasts in all, with no progress dialog and
		// the screen still open.
		click(v, "btn_login");
		type(v, "et_account", "");
		type(v, "et_password", "pw");
		click(v, "btn_register");
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals(ResUtil.getResStr(v, "go_login_empty"), ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertFalse(v.isFinishing());
	}

	@Test
	public void payScreenGetsOrderOpensWebPageAndClosingReports2002() throws Exception
	{
		register("pay" + System.nanoTime());
		// The test expects this pay string to yield an amount shown as 60.00.
		main.Pay("x 1 x 6 10 ext");
		PayView pv = open(PayView.class);
		// btn_pay_web is enabled once the order answer arrives, and by then exactly one order_id
		// log exists.
		waitFor(() -> view(pv, "btn_pay_web").isEnabled());
		assertEquals(1, orderLogs().size());
		// The order id is taken from the log text after the "order_id = " prefix.
		String order = orderLogs().get(0).msg.substring("order_id = ".length());
		assertTrue(text(pv, "tv_order").endsWith(order));
		assertTrue(text(pv, "tv_amount").contains("60.00"));
		click(pv, "btn_pay_web");
		assertTrue(pv.isFinishing());
		PayWebView web = open(PayWebView.class);
		String url = shadowOf((WebView) view(web, "webView")).getLastLoadedUrl();
		assertTrue(url, url.contains("order_id=" + order + "&type=1"));
		click(web, "bun_close");
		// Closing asks for confirmation. Confirming finishes the page and logs the same order id a
		// second time.
		AlertDialog quit = (AlertDialog) ShadowDialog.getLatestDialog();
		quit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(web.isFinishing());
		assertEquals(2, orderLogs().size());
		assertEquals("order_id = " + order, orderLogs().get(1).msg);
	}

	@Test
	public void backOnWebPayPageAsksToLeaveAndReports2002() throws Exception
	{
		register("back" + System.nanoTime());
		main.Pay("x 1 x 6 10 ext");
		PayView pv = open(PayView.class);
		waitFor(() -> view(pv, "btn_pay_web").isEnabled());
		click(pv, "btn_pay_web");
		PayWebView web = open(PayWebView.class);
		web.onBackPressed();
		// Back does not leave at once; the page stays open until the dialog's positive button is
		// clicked.
		assertFalse(web.isFinishing());
		AlertDialog quit = (AlertDialog) ShadowDialog.getLatestDialog();
		quit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(web.isFinishing());
		assertEquals(2, orderLogs().size());
	}

	@Test
	public void roleDataShowsFloatAndNotice() throws Exception
	{
		register("float" + System.nanoTime());
		roleData();
		WebView notice = (WebView) ShadowDialog.getLatestDialog().findViewById(ResUtil.getId(main, "webView"));
		assertEquals("http://i.sdkvendor.example/notice.php", shadowOf(notice).getLastLoadedUrl());
		View button = view(main, "btn_float");
		assertTrue(button.isShown());
		// The float button is hidden while the activity is paused and shown again on resume.
		ctl.pause();
		assertFalse(button.isShown());
		ctl.resume();
		assertTrue(button.isShown());
	}

	private String register(String account) throws Exception
	{
		main.Login();
		LoginView v = open(LoginView.class);
		type(v, "et_account", account);
		type(v, "et_password", "pw1");
		click(v, "btn_register");
		waitFor(v::isFinishing);
		// Registration must finish the login screen and send an OnLogin message. The message is
		// returned so that a later login can be compared with it.
		assertTrue(lastMessage(), lastMessage().matches("SDKManager\\.OnLogin\\(r=jiubang&uid=\\w+\\)"));
		return lastMessage();
	}

	private void roleData() throws Exception
	{
		main.UpdatePlayerInfo("a&10&1&S1&x&2");
		// The role data is sent by UpdatePlayerInfo; the test waits for the ShowInformDialog that
		// follows.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShowInformDialog);
	}

	private static java.util.List<ShadowLog.LogItem> orderLogs()
	{
		// Only the fswr lines that start with the order_id prefix are kept, in log order.
		return ShadowLog.getLogsForTag("fswr").stream().filter(l -> l.msg.startsWith("order_id = "))
				.collect(java.util.stream.Collectors.toList());
	}

	private static String lastMessage()
	{
		// Throws if no message has been received yet.
		return UnityPlayer.received.get(UnityPlayer.received.size() - 1);
	}

	private <T extends Activity> T open(Class<T> c)
	{
		// Each call consumes the next started intent, so a screen can be opened only once per
		// start.
		Intent in = shadowOf(main).getNextStartedActivity();
		assertEquals(c.getName(), in.getComponent().getClassName());
		return Robolectric.buildActivity(c, in).setup().get();
	}

	private static View view(Activity a, String id)
	{
		return a.findViewById(ResUtil.getId(a, id));
	}

	private static String text(Activity a, String id)
	{
		return ((TextView) view(a, id)).getText().toString();
	}

	private static void type(Activity a, String id, String text)
	{
		((EditText) view(a, id)).setText(text);
	}

	private static void click(Activity a, String id)
	{
		// performClick returns false when no click listener is set, so this also asserts that the
		// button is wired up.
		assertTrue(id, view(a, id).performClick());
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException
	{
		// Up to 500 tries at 20 ms, about 10 s, before failing with "timed out", idling the main
		// looper each round.
		for (int i = 0; !done.getAsBoolean(); i++)
		{
			assertTrue("timed out", i < 500);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
