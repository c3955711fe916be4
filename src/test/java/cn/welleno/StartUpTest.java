/*
 * Robolectric test of app start-up against GoServer. It waits for the activation code stored in
 * the INSTALLATION preferences and checks that MainActivity's Login opens LoginView. It then
 * registers a different key for the app on GoServer, to see activation refused with a toast and
 * nothing stored. await is the polling helper that GoGameSDKTest also uses.
 */
package cn.welleno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import cn.welleno.api.GoGameSDK;
import cn.welleno.sdk.gosdk.view.LoginView;
import com.lanbevex.yjzt.welleno.MainActivity;
import goserver.GoServer;

/** Start-up as Android runs it: GameApplication inits the SDK from sdk.properties and activates the game. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

	@BeforeClass
	public static void server() {
		GoServer.start();
	}

	/**
	 * Polls up to 200 times at 50 ms, about 10 s, idling the main looper each round so posted
	 * callbacks such as toasts run. The final assertTrue fails the test on time-out.
	 */
	static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void goChannelFromPropertiesAndActivationStoredOnlyOnCode1() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		SharedPreferences sp = app.getSharedPreferences("INSTALLATION", Context.MODE_PRIVATE);
		// GameApplication.onCreate asked the Go server to activate the game
		await(() -> sp.getString("code", null) != null);
		assertEquals("1", sp.getString("code", null));

		// usesdk=1: the Go channel's own login screen
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.Login();
		assertEquals(LoginView.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// the server knows another key for the app: code 2, nothing stored
		GoServer.register("YOUR_APP_ID", "ANOTHER_KEY");
		try {
			// The preferences are emptied before initSDK runs again, so a missing code afterwards
			// shows that the refused activation stored nothing.
			sp.edit().clear().commit();
			GoGameSDK.initSDK(app, "YOUR_APP_ID", "YOUR_APP_KEY");
			await(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals("APP激活失败！您的APP未授权！请检查APPID与APPKEY！", ShadowToast.getTextOfLatestToast());
			assertNull(sp.getString("code", null));
		} finally {
			// GoServer's registration outlives this test, so the original key is put back in
			// finally.
			GoServer.register("YOUR_APP_ID", "YOUR_APP_KEY");
		}
	}
}
