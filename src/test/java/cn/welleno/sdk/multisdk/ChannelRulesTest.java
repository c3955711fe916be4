package cn.welleno.sdk.multisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import cn.welleno.sdk.common.sdkInterface.MultiSDKInterface;
import cn.welleno.sdk.gosdk.util.ResUtil;
import cn.welleno.sdk.multisdk.Amigo.AmigoGame;

import com.lanbevex.yjzt.welleno.MainActivity;

/** The rules in which single adapters differ from the rest. */
public class ChannelRulesTest extends ChannelTestBase {

	/** Baidu takes the price in cents, rounded: the game's float 6.99 is 699, where a cast would give 698. */
	@Test
	public void baiduChargesTheRoundedPriceInCents() throws Exception {
		MultiSDKInterface baidu = channel("usesdk", "2");
		baidu.pay(Robolectric.buildActivity(MainActivity.class).setup().get(), payInfo("6", 6.99f), rec);
		waitFor(() -> logged("BDGameSDK", "pay ") != null);
		assertTrue(logged("BDGameSDK", "pay "), logged("BDGameSDK", "pay ").matches("order=\\w+ .*cents=699 .*"));
		assertEquals("2001 " + logged("BDGameSDK", "pay order=").split(" ")[0], got.get(0));
	}

	/**
	 * Amigo's order request is JSON of the Go order, signed (SHA1withRSA) with the CP's private key from appsecret;
	 * the created order goes to Gionee's payer.
	 */
	@Test
	public void amigoOrderJsonIsSignedWithThePrivateKeyAndGoesToThePayer() throws Exception {
		KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
		gen.initialize(1024);
		KeyPair keys = gen.generateKeyPair();
		MultiSDKInterface amigo = channel("usesdk", "16", "appsecret",
				Base64.getEncoder().encodeToString(keys.getPrivate().getEncoded()));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		amigo.login(main, rec);
		waitFor(() -> got.size() == 1);
		amigo.pay(main, payInfo("6", 6), rec);
		waitFor(() -> got.size() >= 2); // the payer's result may follow at once

		JSONObject json = (JSONObject) JSONValue.parse((String) field(AmigoGame.class, "mRequestBody").get(amigo));
		assertEquals(got.get(1), "2001 " + json.get("out_order_no"));
		assertEquals("100000", json.get("api_key"));
		assertEquals("6.00", json.get("total_fee"));
		assertEquals("6.00", json.get("deal_price"));
		assertEquals("1", json.get("deliver_type"));
		assertNotNull(json.get("player_id"));
		byte[] sign = Base64.getDecoder().decode((String) json.remove("sign"));
		StringBuilder content = new StringBuilder();
		for (Map.Entry<String, Object> e : new TreeMap<>(json).entrySet())
			content.append(content.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
		Signature verify = Signature.getInstance("SHA1withRSA");
		verify.initVerify(keys.getPublic());
		verify.update(content.toString().getBytes("UTF-8"));
		assertTrue(verify.verify(sign));
		// Gionee's order create answers; its payer gets the created order and the game its unpaid result
		waitFor(() -> got.size() == 3);
		assertTrue(got.toString(), got.get(2).startsWith("2003 "));
		assertNotNull(logged("GamePayer", "pay out_order_no="));
	}

	/** Kugou's recharge center asks the adapter's params provider for the order id: the Go order just made. */
	@Test
	public void kugouRechargeGetsTheGoOrderFromTheParamsProvider() throws Exception {
		MultiSDKInterface kugou = channel("usesdk", "28");
		kugou.pay(Robolectric.buildActivity(MainActivity.class).setup().get(), payInfo("6", 6), rec);
		waitFor(() -> logged("KGPlatform", "recharge order=") != null);
		assertEquals(got.get(0).substring(5) + " amount=6", logged("KGPlatform", "recharge order="));
	}

	/** MSDK pays with the session fields of the platform chosen in its select dialog: QQ (Button02) or WeChat (Button01). */
	@Test
	public void msdkPaysWithTheSessionOfTheChosenPlatform() throws Exception {
		MultiSDKInterface msdk = channel("usesdk", "27");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		String[][] choices = { { "Button02", "sessionId=openid sessionType=kp_actoken" },
				{ "Button01", "sessionId=hy_gameid sessionType=wc_actoken" } };
		for (String[] choice : choices) {
			got.clear();
			msdk.login(main, rec);
			ShadowDialog.getLatestDialog().findViewById(ResUtil.getId(main, choice[0])).performClick();
			waitFor(() -> got.size() == 1);
			assertTrue(got.toString(), got.get(0).matches("user \\w+"));
			msdk.pay(main, payInfo("6", 6), rec);
			waitFor(() -> got.size() == 3);
			assertTrue(got.toString(), got.get(2).startsWith("2004 "));
			assertTrue(logged("UnipayPlugAPI", "LaunchPay "), logged("UnipayPlugAPI", "LaunchPay ").contains(choice[1]));
		}
	}
}
