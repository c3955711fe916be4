// Stand-in for the shape the 360, UC, Wandoujia, Meizu, Xiaomi, 2324 and HTC game SDKs share for their adapters:
// a sign-in and a billing call, each answering through a callback. Each channel's own class extends it.
// Sign-in answers success with an account id and token made for that login; billing answers unpaid.
package channelsdk;

import android.app.Activity;

import java.util.UUID;

public class ChannelSdk {

	public interface LoginCallback {
		void onLogin(String uid, String token);

		void onCancel();
	}

	public interface PayCallback {
		void onPaid();

		void onUnpaid(String msg);
	}

	private static int logins;
	private final String channel;

	protected ChannelSdk(String channel, String appId) {
		this.channel = channel;
		System.out.println("[" + channel + " SDK] init, appId " + appId);
	}

	public void login(Activity activity, LoginCallback callback) {
		String uid = channel + "_" + (++logins);
		System.out.println("[" + channel + " SDK] signed in: " + uid);
		callback.onLogin(uid, UUID.randomUUID().toString());
	}

	public void pay(Activity activity, String orderId, int amountFen, String productName, PayCallback callback) {
		System.out.println("[" + channel + " SDK] billing " + orderId + " (" + productName + ", " + amountFen + " fen): unpaid");
		callback.onUnpaid("未支付");
	}
}
