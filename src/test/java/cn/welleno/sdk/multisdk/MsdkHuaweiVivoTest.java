package cn.welleno.sdk.multisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import cn.welleno.sdk.common.sdkInterface.MultiSDKInterface;
import cn.welleno.sdk.common.sdkInterface.MultiSDKLifeMangeInterface;
import cn.welleno.sdk.gosdk.util.ResUtil;
import cn.welleno.sdk.multisdk.MSDK.MSDKGame;
import cn.welleno.sdk.multisdk.huawei.HuaweiGame;
import cn.welleno.sdk.multisdk.vivo.VivoGame;

import com.android.huawei.pay.plugin.IPayHandler;
import com.huawei.gamebox.buoy.sdk.inter.UserInfo;
import com.huawei.opensdk.OpenSDK;
import com.lanbevex.yjzt.welleno.MainActivity;
import com.tencent.unipay.plugsdk.IUnipayServiceCallBackPro;
import com.tencent.unipay.plugsdk.UnipayResponse;

/** MSDK, Huawei and vivo: what their logins and pays hand the Go server, the channel and the game. */
public class MsdkHuaweiVivoTest extends ChannelTestBase {

	/** MSDK hands the Go login the YSDK token with the open id, and confirms a Unipay payment over https. */
	@Test
	public void msdkLoginCarriesTheTokenAndThePayConfirmationGoesOverHttps() throws Exception {
		MultiSDKInterface msdk = channel("usesdk", "27");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			msdk.login(main, rec);
			ShadowDialog.getLatestDialog().findViewById(ResUtil.getId(main, "Button02")).performClick();
			waitFor(() -> got.size() == 1);
			UnipayResponse paid = new UnipayResponse();
			paid.payState = 0;
			((IUnipayServiceCallBackPro) field(MSDKGame.class, "unipayStubCallBack").get(msdk)).UnipayCallBack(paid);
		} finally {
			System.setOut(out);
		}
		String log = printed.toString("UTF-8");
		// the Go server echoes the sessionId it was given
		assertTrue(log, log.matches("(?s).*m=IGameActivation -> [^\n]*\"sessionId\":\"[^\"]+\".*"));
		assertTrue(log, log.contains("POST https://api.sdkvendor.example/interface_v2.php?c=IOtherOrder&m=ICallbackOrder27"));
	}

	/** Huawei's login reports a failed sign-in (no user info, or a status other than 1) to the game. */
	@Test
	public void huaweiSignInFailuresReachTheGame() throws Exception {
		MultiSDKInterface huawei = channel("usesdk", "10");
		huawei.login(Robolectric.buildActivity(MainActivity.class).setup().get(), rec);
		waitFor(() -> got.size() == 1);
		UserInfo callback = (UserInfo) field(OpenSDK.class, "callback").get(null);
		callback.dealUserInfo(null);
		HashMap<String, String> notSignedIn = new HashMap<>();
		notSignedIn.put("loginStatus", "0");
		callback.dealUserInfo(notSignedIn);
		assertEquals(got.toString(), 3, got.size());
		assertTrue(got.toString(), got.get(1).startsWith("1000 ") && got.get(2).startsWith("1000 "));
	}

	/** Huawei charges the price with its fraction, and the later resumes repeat no pay result. */
	@Test
	public void huaweiChargesTheCentsAndReportsEachPayResultOnce() throws Exception {
		MultiSDKInterface huawei = channel("usesdk", "10");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		huawei.pay(main, payInfo("6", 6.5), rec);
		waitFor(() -> got.size() == 2);
		assertTrue(logged("MobileSecurePayHelper", "startPay "), logged("MobileSecurePayHelper", "startPay ").endsWith(" amount=6.50"));
		assertTrue(got.toString(), got.get(1).startsWith("2004 "));
		MultiSDKLifeMangeInterface life = (MultiSDKLifeMangeInterface) huawei;
		life.onResume(main);
		life.onResume(main);
		assertEquals(got.toString(), 2, got.size());
		// a paid result from the pay plug-in, then the resume after it and a later one
		field(HuaweiGame.class, "payListener").set(huawei, rec);
		Bundle order = new Bundle();
		order.putString("UserOrder", "o1");
		field(HuaweiGame.class, "mDataInfo").set(huawei, order);
		HashMap<String, String> success = new HashMap<>();
		success.put("returnCode", "0");
		success.put("errMsg", "success");
		((IPayHandler) field(HuaweiGame.class, "payHandler").get(huawei)).onFinish(success);
		life.onResume(main);
		life.onResume(main);
		assertEquals(got.toString(), 3, got.size());
		assertEquals("2000 o1", got.get(2));
	}

	/** vivo's pay screen result: closed without data ends quietly, paid reaches the game as 2000 of the Go order. */
	@Test
	public void vivoPayScreenResultsReachTheAdapterWithoutACrash() throws Exception {
		VivoGame vivo = (VivoGame) channel("usesdk", "18");
		vivo.pay(Robolectric.buildActivity(MainActivity.class).setup().get(), payInfo("6", 6), rec);
		waitFor(() -> got.size() == 1 && logged("GoGameSDK", "return json:") != null);
		Method result = VivoGame.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
		result.setAccessible(true);
		result.invoke(vivo, 1, Activity.RESULT_CANCELED, null);
		Bundle paid = new Bundle();
		paid.putBoolean("pay_result", true);
		result.invoke(vivo, 1, Activity.RESULT_OK, new Intent().putExtra("pay_info", paid));
		assertEquals(got.toString(), 2, got.size());
		assertEquals("2000 " + got.get(0).substring(5), got.get(1));
	}

	/** vivo's order request that cannot reach the trade service ends the pay with 2004. */
	@Test
	public void vivoTradeRequestFailureEndsThePay() throws Exception {
		MultiSDKInterface vivo = channel("usesdk", "18");
		final ProxySelector proxies = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				return "pay.vivo.com.cn".equals(uri.getHost())
						? Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)))
						: proxies.select(uri);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress address, IOException e) {
			}
		});
		try {
			vivo.pay(Robolectric.buildActivity(MainActivity.class).setup().get(), payInfo("6", 6), rec);
			waitFor(() -> got.size() == 2);
		} finally {
			ProxySelector.setDefault(proxies);
		}
		assertTrue(got.toString(), got.get(0).startsWith("2001 ") && got.get(1).startsWith("2004 "));
	}
}
