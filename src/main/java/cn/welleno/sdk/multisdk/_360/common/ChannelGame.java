/*
 * Implements MultiSDKInterface on top of a ChannelSdk that each subclass supplies. Login runs the
 * channel sign-in on the UI thread and passes its uid and token to GotUserInfoTask, then reports
 * Account and UserId. Pay first creates a GO order, reports it as Key 2001, then runs channel
 * billing in fen and reports Key 2000 in the same Bundle. Logout needs two presses within two
 * seconds. The context passed to login and pay must be an Activity.
 */
package cn.welleno.sdk.multisdk._360.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import cn.welleno.api.PayInfo;
import cn.welleno.api.ResultListener;
import cn.welleno.api.SDKCallBackListener;
import cn.welleno.api.UserInfo;
import cn.welleno.sdk.common.ConfigInfo;
import cn.welleno.sdk.common.SdkUserInfo;
import cn.welleno.sdk.common.sdkInterface.MultiSDKInterface;
import cn.welleno.sdk.common.task.GotPayOrderTask;
import cn.welleno.sdk.common.task.GotUserInfoTask;
import cn.welleno.sdk.common.task.UserInfoListener;
import cn.welleno.sdk.gosdk.task.PayInfoListener;
import cn.welleno.sdk.gosdk.util.ResUtil;
import cn.welleno.sdk.gosdk.util.SPUtil;
import cn.welleno.sdk.gosdk.util.Utils;

import channelsdk.ChannelSdk;

/**
 * The adapter shared by the channels whose SDKs have one shape (360, UC, Wandoujia, Meizu, Xiaomi, 2324, HTC):
 * the channel sign-in gives a token and uid for the GO login, and the channel billing follows the GO order
 * (Key 2001). Exit is the double press. These SDKs have no lifecycle or account calls to forward.
 */
public class ChannelGame implements MultiSDKInterface {

	public static final String TAG = "GoGameSDK";
	private ConfigInfo configInfo;
	private ChannelSdk sdk;
	/**
	 * Starts at 0, so the first logout press is always more than 2000 ms after it and shows the
	 * toast.
	 */
	private long mExitTime;

	protected ChannelGame(ConfigInfo configBean, ChannelSdk sdk) {
		Utils.showLog(Utils.DEBUG, TAG, "sdk init");
		this.configInfo = configBean;
		this.sdk = sdk;
	}

	@Override
	public void login(final Context context, final ResultListener loginListener) {
		((Activity) context).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				sdk.login((Activity) context, new ChannelSdk.LoginCallback() {

					@Override
					public void onLogin(String uid, String token) {
						// The token becomes the sid argument and the uid becomes the uin argument.
						onGotUserInfoByToken(context, token, uid, loginListener);
					}

					@Override
					public void onCancel() {
						// A cancelled channel sign-in is reported as 1001, without a call to the
						// server.
						loginListener.onFailture(1001, "用户取消登录");
					}
				});
			}
		});
	}

	@Override
	public void pay(final Context context, final PayInfo payInfo, final ResultListener payListener) {
		((Activity) context).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				sdkPay(context, payInfo, payListener);
			}
		});
	}

	private void sdkPay(final Context context, final PayInfo payInfo, final ResultListener payListener) {
		GotPayOrderTask.newInstance().doRequest(context, configInfo, payInfo, new PayInfoListener() {

			@Override
			public void onGotOrderNumber(String order_number) {
				// A missing order number stops the flow before channel billing: the user sees a
				// toast and the listener gets 2004.
				if (order_number == null) {
					Utils.showMsg(context, "创建订单失败，请稍后重试");
					payListener.onFailture(2004, "用户未完成支付操作");
					return;
				}
				final Bundle dataInfo = new Bundle();
				dataInfo.putInt("Key", 2001);
				dataInfo.putString("UserOrder", order_number);
				// 2001 goes out before billing, so the caller holds the order number even if the
				// payment never completes.
				payListener.onSuccess(dataInfo);
				// Math.round keeps floating-point error out of the amount in fen. For example, 0.1
				// * 100 is 10.000000000000002 and rounds to 10, and 6.0 gives 600.
				int fen = (int) Math.round(payInfo.getAmount() * 100);
				sdk.pay((Activity) context, order_number, fen, payInfo.getProductName(), new ChannelSdk.PayCallback() {

					@Override
					public void onPaid() {
						// The same Bundle is reused: Key is overwritten to 2000 and UserOrder
						// stays.
						dataInfo.putInt("Key", 2000);
						payListener.onSuccess(dataInfo);
					}

					@Override
					public void onUnpaid(String msg) {
						// Every pay failure, whether from the order or from billing, reaches the
						// listener as 2004 with the same message. The channel's msg is dropped.
						payListener.onFailture(2004, "用户未完成支付操作");
					}
				});
			}

			@Override
			public void onGotFail(int code, String msg) {
				Utils.showLog(Utils.DEBUG, TAG, "支付失败！code= " + code + ",msg=" + msg);
				payListener.onFailture(2004, "用户未完成支付操作");
			}
		});
	}

	@Override
	public void logout(Context context, UserInfo userInfo, SDKCallBackListener listener) {
		// For example, a press at t shows the toast and stores t. A second press at t+1500 reports
		// 2007, while one at t+2500 shows the toast again and restarts the window.
		if ((System.currentTimeMillis() - mExitTime) > 2000) {
			Toast.makeText(context, "再按一次退出游戏", Toast.LENGTH_SHORT).show();
			mExitTime = System.currentTimeMillis();
		} else {
			listener.onCallBack(2007, "用户退出账号");
		}
	}

	private void onGotUserInfoByToken(final Context context, String sid, String uin, final ResultListener loginListener) {
		Utils.showLog(Utils.DEBUG, TAG, "登录GO服务器");
		GotUserInfoTask.newInstance().doRequest(context, configInfo, sid, uin, new UserInfoListener() {

			@Override
			public void onGotUserInfo(SdkUserInfo userInfo) {
				// A null or invalid user goes through onGotFail, so the listener receives 1000.
				if (userInfo == null || !userInfo.isValid()) {
					onGotFail(0, "invalid user");
					return;
				}
				// The login time is saved before success is reported.
				SPUtil.saveSysMap(context, "INSTALLATION", "LogTime", userInfo.getLoginTime());
				Bundle bundle = new Bundle();
				bundle.putString("Account", userInfo.getGoUserAccount());
				bundle.putString("UserId", userInfo.getGoUserId());
				loginListener.onSuccess(bundle);
			}

			@Override
			public void onGotFail(int code, String msg) {
				loginListener.onFailture(1000, ResUtil.getResStr(context, "get_user_fail"));
			}
		});
	}
}
