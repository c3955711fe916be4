/*
 * Adapts the KPSuperSDK login and payment flow to the MultiSDK interfaces and passes results to
 * the listeners the caller supplies. login authenticates once through initkaopuSdk, then
 * kaopuLogin gets a token that onGotUserInfoByToken exchanges with the GO server through
 * GotUserInfoTask. pay first obtains an order number from GotPayOrderTask and only then opens the
 * KPSuperSDK payment screen. The context, listener and payInfo fields are overwritten by each call
 * and read later by the asynchronous callbacks, so a newer call changes where a pending callback
 * reports.
 */
package cn.welleno.sdk.multisdk.kaopu;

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
import cn.welleno.sdk.common.sdkInterface.MultiSDKCallBackInterface;
import cn.welleno.sdk.common.sdkInterface.MultiSDKInterface;
import cn.welleno.sdk.common.sdkInterface.MultiSDKLifeMangeInterface;
import cn.welleno.sdk.common.sdkInterface.MultiSDKOnStopInterface;
import cn.welleno.sdk.common.task.GotPayOrderTask;
import cn.welleno.sdk.common.task.GotUserInfoTask;
import cn.welleno.sdk.common.task.UserInfoListener;
import cn.welleno.sdk.gosdk.task.PayInfoListener;
import cn.welleno.sdk.gosdk.util.ResUtil;
import cn.welleno.sdk.gosdk.util.SPUtil;
import cn.welleno.sdk.gosdk.util.Utils;

import com.kaopu.supersdk.api.KPSuperSDK;
import com.kaopu.supersdk.callback.KPAuthCallBack;
import com.kaopu.supersdk.callback.KPLoginCallBack;
import com.kaopu.supersdk.callback.KPLogoutCallBack;
import com.kaopu.supersdk.callback.KPPayCallBack;
import com.kaopu.supersdk.model.params.PayParams;
import com.vivo.account.base.accounts.VivoAccountManager;

import java.util.HashMap;

/**
 * Bridges the Kaopu SDK to the WelleNo SDK interfaces. Every context passed in is cast to
 * Activity, so callers must pass an Activity.
 */
public class KaopuGame implements MultiSDKInterface,
		MultiSDKLifeMangeInterface, MultiSDKCallBackInterface,
		MultiSDKOnStopInterface {

	public static final String TAG = "GoGameSDK";
	private ConfigInfo configInfo;
	/**
	 * Replaced by each login and pay call; every later KPSuperSDK call and Toast uses the most
	 * recent one, cast to Activity.
	 */
	private Context context;
	private ResultListener payListener;
	private ResultListener loginListener;
	private GotUserInfoTask userInfoTask;
	private PayInfo payInfo;
	private GotPayOrderTask payTask;
	/**
	 * Set true only in onAuthSuccess, so until authentication succeeds each login call starts
	 * authentication again instead of logging in.
	 */
	private boolean initSdk = false;
	private SDKCallBackListener cbListener;
	Bundle dataInfo;

	public KaopuGame(Context context, ConfigInfo configBean) {
		Utils.showLog(Utils.DEBUG, TAG, "sdk init");
		configInfo = configBean;
		this.context = context;

	}

	public static KaopuGame newInstance(Context context, ConfigInfo configBean) {
		return new KaopuGame(context, configBean);
	}

	/**
	 * Stores the listener, then on the UI thread logs in directly, or authenticates first and lets
	 * onAuthSuccess start the login.
	 */
	@Override
	public void login(Context context, ResultListener listener) {
		Utils.showLog(Utils.DEBUG, TAG, "sdk login");
		this.context = context;
		loginListener = listener;
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// 首次登录前先完成靠谱SDK鉴权
				if (initSdk) {
					kaopuLogin();
				} else {
					initkaopuSdk();
				}
			}

		});

	}

	/**
	 * Stores payInfo and the listener in fields because kaopuSdkPay reads them from there on the
	 * UI thread.
	 */
	@Override
	public void pay(Context context, PayInfo payInfo, ResultListener listener) {
		this.context = context;
		this.payInfo = payInfo;
		payListener = listener;
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				kaopuSdkPay();

			}
		});
	}

	/**
	 * Starts at 0, so the first logout call always takes the toast branch.
	 */
	private long mExitTime;

	/**
	 * Needs two calls within 2000 ms: calls at t=10000 and t=11500 give a toast and then a 1500 ms
	 * gap, so the second call runs vivoAccountonDestroy and reports 2007 to the listener passed
	 * here, not to cbListener.
	 */
	@Override
	public void logout(Context context, UserInfo userInfo,
			SDKCallBackListener listener) {

		// 两秒内再按一次才真正退出
		if ((System.currentTimeMillis() - mExitTime) > 2000) {

			Toast.makeText(context, "再按一次退出游戏", Toast.LENGTH_SHORT).show();
			mExitTime = System.currentTimeMillis();

		} else {
			VivoAccountManager.vivoAccountonDestroy(context);
			listener.onCallBack(2007, "用户退出账号");

		}

	}

	@Override
	public void onResume(Context context) {
		KPSuperSDK.showFloatView(context);

	}

	@Override
	public void onPause(Context context) {
		KPSuperSDK.closeFloatView(context);

	}

	@Override
	public void onDestroy(Context context) {

	}

	/**
	 * Calls startGuide, then authenticates with the game name from configInfo and fixed screen
	 * settings; success chains straight into kaopuLogin.
	 */
	private void initkaopuSdk() {

		KPSuperSDK.startGuide(context);
		HashMap<String, String> configData = new HashMap<String, String>();
		configData.put("gameName", configInfo.getGameName());
		configData.put("screenType", "1");
		configData.put("fullScreen", "true");
		configData.put("param", "");
		KPSuperSDK.auth((Activity) context, configData, new KPAuthCallBack() {

			@Override
			public void onAuthSuccess() {

				Utils.showLog(Utils.DEBUG, TAG, "初始化成功");
				initSdk = true;
				kaopuLogin();
				// Registered in the success path; only the switch event reaches cbListener, as
				// code 2006, and only once setCallBackListener has set it.
				KPSuperSDK.registerLogoutCallBack(new KPLogoutCallBack() {

					@Override
					public void onSwitch() {
						if (cbListener != null)
							cbListener.onCallBack(2006, "用户切换账号");
					}

					@Override
					public void onLogout() {

					}
				});
			}

			// Only logs; initSdk stays false, so the next login call retries authentication.
			@Override
			public void onAuthFailed() {
				Utils.showLog(Utils.DEBUG, TAG, "初始化失败");
			}
		});
	}

	/**
	 * On success shows the floating view and hands the token and openid to the GO server check,
	 * which gives the login listener its result.
	 */
	public synchronized void kaopuLogin() {

		KPSuperSDK.login((Activity) context, new KPLoginCallBack() {

			public void onLoginSuccess(com.kaopu.supersdk.model.UserInfo userinfo) {
				System.out.println("Userid   " + userinfo.getUserid());
				KPSuperSDK.showFloatView(context);
				onGotUserInfoByToken(userinfo.getToken(), userinfo.getOpenid());
			}

			@Override
			public void onLoginFailed() {
				Toast.makeText(context, "登录失败！", Toast.LENGTH_LONG).show();

			}

			// A cancel reports 1001 to the login listener, while onLoginFailed only shows a toast.
			public void onLoginCanceled() {

				Toast.makeText(context, "登录取消！", Toast.LENGTH_LONG).show();
				if (loginListener != null) {
					loginListener.onFailture(1001, "用户取消登录");
				}
			}
		});
	}

	/**
	 * Exchanges the token (sid) and openid (uin) for GO account data; a request failure and an
	 * invalid user both report 1000 with the get_user_fail string resource.
	 */
	private void onGotUserInfoByToken(String sid, String uin) {
		Utils.showLog(Utils.DEBUG, TAG, "登录GO服务器");
		userInfoTask = GotUserInfoTask.newInstance();
		userInfoTask.doRequest(context, configInfo, sid, uin,
				new UserInfoListener() {

					@Override
					public void onGotUserInfo(SdkUserInfo userInfo) {
						if (userInfo != null && userInfo.isValid()) {
							Utils.showLog(Utils.DEBUG, TAG,
									"登录成功！返回,UserID:" + userInfo.getUserId()
											+ ",GoUserID:"
											+ userInfo.getGoUserId());

							// Saves the login time under LogTime in the INSTALLATION map before
							// the caller hears of success.
							SPUtil.saveSysMap(context,
									"INSTALLATION",
									"LogTime", userInfo.getLoginTime());
							// The caller receives the GO account and GO user id, not the
							// KPSuperSDK ids.
							Bundle bundle = new Bundle();
							bundle.putString("Account",
									userInfo.getGoUserAccount());
							bundle.putString("UserId", userInfo.getGoUserId());
							if (loginListener != null) {
								loginListener.onSuccess(bundle);
							}
						} else {
							if (loginListener != null) {
								loginListener.onFailture(1000,
										ResUtil.getResStr(context,
												"get_user_fail"));
							}
						}

					}

					@Override
					public void onGotFail(int code, String msg) {
						if (loginListener != null) {
							loginListener.onFailture(1000, ResUtil.getResStr(
									context, "get_user_fail"));
						}
					}
				});

	}

	/**
	 * payListener gets onSuccess with Key 2001 as soon as the order exists, and again with Key
	 * 2000 when KPSuperSDK reports the payment done.
	 */
	private synchronized void kaopuSdkPay() {
		payTask = GotPayOrderTask.newInstance();
		payTask.doRequest(context, configInfo, payInfo, new PayInfoListener() {

			@Override
			public void onGotOrderNumber(String order_number) {
				// A null order number ends the flow without any listener call.
				if (order_number != null) {
					// Final so the pay callback can reuse it: the same Bundle goes out with Key
					// 2001 now and, changed to 2000, on success.
					final Bundle dataInfo = new Bundle();
					dataInfo.putInt("Key", 2001);
					dataInfo.putString("UserOrder", order_number);
					if (payListener != null) {
						payListener.onSuccess(dataInfo);
					}

					// Truncates to whole units, e.g. an amount of 6.99 becomes 6.
					int money = (int) payInfo.getAmount().floatValue();

					String body = payInfo.getProductMsg();
					// Without a logged-in KPSuperSDK user only a toast follows, after the order
					// was already reported with Key 2001.
					if (!KPSuperSDK.isLogin()) {
						Toast.makeText(context, "请先登录", Toast.LENGTH_LONG).show();
					} else {
						PayParams payParams = new PayParams();
						payParams.setAmount(money);
						payParams.setGamename(configInfo.getGameName());// 游戏名称
						payParams.setGameserver("kaopu");// 服务器名称
						payParams.setRolename("玩家");// 角色名称
						payParams.setOrderid(order_number);// 订单号
						payParams.setCurrencyname("游戏货币");
						payParams.setProportion(10.00); // 汇率
						payParams.setCustomPrice(true);
						payParams.setCustomText(body);

						KPSuperSDK.pay((Activity) context, payParams,
								new KPPayCallBack() {// 支付回调
									@Override
									public void onPayCancle() {// 支付取消
										System.out.println("退出支付");
										if (payListener != null)
											payListener.onFailture(2004,
													"用户未完成支付操作");
									}

									@Override
									public void onPayFailed() {
									}

									@Override
									public void onPaySuccess() {// 支付成功
										dataInfo.putInt("Key", 2000);
										if (payListener != null) {
											payListener.onSuccess(dataInfo);
											Utils.showLog(Utils.DEBUG, TAG,
													"支付成功->dataInfo:"
															+ String.valueOf(dataInfo));
										}

									}
								});
					}
				}
			}

			// An order request failure reaches payListener with the same 2004 code as a cancelled
			// payment.
			@Override
			public void onGotFail(int code, String msg) {
				Utils.showLog(Utils.DEBUG, TAG, "支付失败！code= " + code + ",msg="
						+ msg);
				if (payListener != null) {
					payListener.onFailture(2004, "用户未完成支付操作");
				}
			}
		});
	}

	@Override
	public void setCallBackListener(SDKCallBackListener listener) {
		this.cbListener = listener;
	}

	/**
	 * Closes the floating view as onPause does; onResume reopens it, onStart does not.
	 */
	@Override
	public void onStop(Context context) {
		KPSuperSDK.closeFloatView(context);
	}

	@Override
	public void onStart(Context context) {

	}
}
