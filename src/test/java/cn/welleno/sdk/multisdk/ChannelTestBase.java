package cn.welleno.sdk.multisdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import cn.welleno.api.GoGameSDK;
import cn.welleno.api.PayInfo;
import cn.welleno.api.ResultListener;
import cn.welleno.api.UserInfo;
import cn.welleno.sdk.common.SdkUtil;
import cn.welleno.sdk.common.sdkInterface.MultiSDKInterface;

import goserver.GoServer;

/** Shared set-up of the channel tests: a channel chosen by usesdk as SdkUtil does, with the Go server stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class ChannelTestBase {

	/** What the adapter reported: "user <UserId>", "<Key> <UserOrder>", "null" for no data or "<code> <msg>" on failure. */
	final List<String> got = new ArrayList<>();
	final ResultListener rec = new ResultListener() {
		@Override
		public void onSuccess(Bundle b) {
			got.add(b == null ? "null" : b.containsKey("Key") ? b.getInt("Key") + " " + b.getString("UserOrder") : "user " + b.getString("UserId"));
		}

		@Override
		public void onFailture(int code, String msg) {
			got.add(code + " " + msg);
		}
	};

	@BeforeClass
	public static void server() {
		GoServer.start();
	}

	/** GameApplication made the SDK from the asset; pick the channel again through SdkUtil.initSdk with these keys changed. */
	static MultiSDKInterface channel(String... keyValues) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		GoGameSDK go = GoGameSDK.getGoGameSDK();
		SdkUtil util = go.getSdk();
		Properties pro = (Properties) field(SdkUtil.class, "pro").get(util);
		for (int i = 0; i < keyValues.length; i += 2)
			pro.setProperty(keyValues[i], keyValues[i + 1]);
		MultiSDKInterface api = util.initSdk(app, "YOUR_APP_ID", "YOUR_APP_KEY");
		field(GoGameSDK.class, "sdkapi").set(go, api);
		return api;
	}

	static PayInfo payInfo(String productId, double amount) {
		UserInfo user = new UserInfo();
		user.setUserId("10001");
		PayInfo pay = new PayInfo();
		pay.setUserInfo(user);
		pay.setProductId(productId);
		pay.setProductName("元宝");
		pay.setProductMsg("元宝");
		pay.setParamStr("x|1");
		pay.setAmount(amount);
		return pay;
	}

	/** The last message a tag logged that starts with prefix, without the prefix. */
	static String logged(String tag, String prefix) {
		String found = null;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			if (item.msg.startsWith(prefix))
				found = item.msg.substring(prefix.length());
		return found;
	}

	/** Runs the main Looper, where the stand-ins and the Go server's replies call back, until done, then once more. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(done.getAsBoolean());
	}

	static Field field(Class<?> c, String name) throws NoSuchFieldException {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	static Activity activity() {
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Takes the listener of type from the answer a stand-in posted to the main Looper, and drops that answer. */
	static <T> T posted(Class<T> type) throws Exception {
		MessageQueue queue = Looper.getMainLooper().getQueue();
		for (Message m = (Message) field(MessageQueue.class, "mMessages").get(queue); m != null; m = (Message) field(Message.class, "next").get(m)) {
			Runnable answer = m.getCallback();
			for (Field f : answer == null ? new Field[0] : answer.getClass().getDeclaredFields()) {
				if (type.isAssignableFrom(f.getType())) {
					f.setAccessible(true);
					m.getTarget().removeCallbacks(answer);
					return type.cast(f.get(answer));
				}
			}
		}
		throw new AssertionError("no answer to a " + type.getSimpleName() + " posted");
	}

	/** The listener of type that a method of the adapter makes (its anonymous class), over the adapter and what it takes. */
	static <T> T inner(Class<T> type, Object adapter, String method, Object... more) throws Exception {
		for (int i = 1;; i++) {
			Class<?> c = Class.forName(adapter.getClass().getName() + "$" + i);
			if (type.isAssignableFrom(c) && c.getEnclosingMethod() != null && c.getEnclosingMethod().getName().equals(method)) {
				Constructor<?> k = c.getDeclaredConstructors()[0];
				k.setAccessible(true);
				Object[] args = new Object[k.getParameterCount()];
				args[0] = adapter;
				System.arraycopy(more, 0, args, 1, Math.min(more.length, args.length - 1));
				return type.cast(k.newInstance(args));
			}
		}
	}
}
