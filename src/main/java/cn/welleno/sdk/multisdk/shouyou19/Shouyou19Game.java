/*
 * Connects a login and pay SDK, driven through Manager, to the game's common SDK interface. The
 * first login call runs Manager.intoSplash and checkVersion and then logs in; later calls log in
 * directly. A successful SDK login is exchanged with the game server, which supplies the Cid later
 * used in pay and a channel id reported back through Manager. pay requests an order number from
 * the game server and then calls Manager.pay with the user stored at login, so a successful login
 * must come before pay. The lifecycle hooks pass resume, pause and destroy on to the SDK.
 */
package cn.welleno.sdk.multisdk.shouyou19;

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
import cn.welleno.sdk.common.task.GotPayOrderTask;
import cn.welleno.sdk.common.task.GotUserInfoTask;
import cn.welleno.sdk.common.task.SubmitDataTask;
import cn.welleno.sdk.common.task.UserInfoListener;
import cn.welleno.sdk.gosdk.task.PayInfoListener;
import cn.welleno.sdk.gosdk.util.ResUtil;
import cn.welleno.sdk.gosdk.util.SPUtil;
import cn.welleno.sdk.gosdk.util.Utils;

import com.future.playgame.coin.manager.PlayGCManager;
import com.yuecheng.sdk.Manager;
import com.yuecheng.sdk.bean.User;
import com.yuecheng.sdk.listener.LoginListener;
import com.yuecheng.sdk.listener.PayListener;

public class Shouyou19Game implements MultiSDKInterface,
		MultiSDKLifeMangeInterface, MultiSDKCallBackInterface {
	public static final String TAG = "GoGameSDK";
	private GotUserInfoTask userInfoTask;
	private GotPayOrderTask payTask;
	private SDKCallBackListener cbListener;
	/**
	 * False until init19Sdk runs; it is read and set only inside runnables posted to the UI
	 * thread.
	 */
	private boolean initSdk = false;
	private ConfigInfo configInfo;
	private Context context;
	private ResultListener loginListener;
	private ResultListener payListener;
	private PayInfo payInfo;
	/**
	 * Game-server user id, parsed to an int at login and passed to Manager.pay.
	 */
	private int Cid;
	/**
	 * SDK user from the last successful login; pay reads its id, login name and system name.
	 */
	private User myuser;
	Bundle dataInfo;
	/**
	 * Time of the last logout press that showed the warning toast; it starts at 0, so the first
	 * press always warns.
	 */
	private long mExitTime;

	public static Shouyou19Game newInstance(Context context,
			ConfigInfo configInfo) {
		return new Shouyou19Game(context, configInfo);
	}

	public Shouyou19Game(Context context, ConfigInfo configInfo) {
		super();
		Utils.showLog(Utils.DEBUG, TAG, "sdk init");
		this.configInfo = configInfo;
		this.context = context;
	}

	@Override
	public void login(Context context, ResultListener listener) {
		Utils.showLog(Utils.DEBUG, TAG, "sdk login");
		this.context = context;
		this.loginListener = listener;
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Setup runs once per object, and init19Sdk goes on into login by itself.
				if (initSdk) {
					shouyou19Login();
				} else {
					init19Sdk();
				}
			}
		});

	}

	@Override
	public void pay(Context context, PayInfo payInfo, ResultListener listener) {
		this.context = context;
		this.payInfo = payInfo;
		this.payListener = listener;
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				shouyou19SdkPay();
			}
		});

	}

	@Override
	public void logout(Context context, UserInfo userInfo,
			SDKCallBackListener listener) {
		// 两秒内再按一次才退出
		if ((System.currentTimeMillis() - mExitTime) > 2000) {
			// Example: a press at time t shows the toast and stores t; a press at t+1500 gives
			// 1500, not over 2000, so 2007 is sent; a press at t+2500 warns again and restarts the
			// window.
			Toast.makeText(context, "再按一次退出游戏", Toast.LENGTH_SHORT).show();
			mExitTime = System.currentTimeMillis();
		} else {
			listener.onCallBack(2007, "用户退出账号");
		}

	}

	@Override
	public void onResume(Context context) {
		// Resume and pause toggle the SDK's Fx visibility through Manager, and destroy calls
		// closeSDK on PlayGCManager.
		Manager.setFxVisible();
	}

	@Override
	public void onPause(Context context) {
		Manager.setFxInVisible();
	}

	@Override
	public void onDestroy(Context context) {
		PlayGCManager.instance().closeSDK();
	}

	private void init19Sdk() {
		Manager.intoSplash(context);
		Manager.checkVersion(context);
		// The flag is set before login starts, so a repeated login call skips setup even if this
		// login never completes.
		initSdk = true;
		shouyou19Login();
	}

	public synchronized void shouyou19Login() {

		Manager.login(context, new LoginListener() {
			@Override
			public void onLoginSucess(User user) {
				// No token is sent; the SDK user id as a string is the uin. myuser is stored after
				// the request is started, and the server callback reads it when reporting the
				// channel.
				onGotUserInfoByToken("", user.getId() + "");
				Utils.showLog(Utils.DEBUG, TAG, "登录成功");
				myuser = user;
			}

			// A cancel calls nothing, so the login listener gets no result.
			@Override
			public void onLoginCancelled() {

			}
		});
	}

	private void onGotUserInfoByToken(String token, String uin) {
		Utils.showLog(Utils.DEBUG, TAG, "登录GO服务器");
		// A new task is created for every request rather than reused.
		userInfoTask = GotUserInfoTask.newInstance();
		userInfoTask.doRequest(context, configInfo, token, uin,
				new UserInfoListener() {
					@Override
					public void onGotUserInfo(SdkUserInfo sdkUser) {
						if (sdkUser != null && sdkUser.isValid()) {
							Utils.showLog(
									Utils.DEBUG,
									TAG,
									"登录成功！返回,UserID:"
											+ sdkUser.getUserId()
											+ ",GoUserID:"
											+ sdkUser.getGoUserId());
							// Integer.parseInt throws NumberFormatException if the server user id
							// is not a decimal int.
							Cid = Integer.parseInt(sdkUser.getUserId());
							// The channel id from the server and the SDK user's system name are
							// reported back through Manager.
							Manager.reportService(context,
									sdkUser.getCHANNEL_ID(),
									myuser.getSystemname());

							SPUtil.saveSysMap(context, "INSTALLATION",
									"LogTime",
									sdkUser.getLoginTime());

							Bundle dataInfo = new Bundle();
							dataInfo.putString("Account",
									sdkUser.getGoUserAccount());
							dataInfo.putString("UserId",
									sdkUser.getGoUserId());
							// Each listener call is skipped when no login listener has been set.
							if (loginListener != null) {
								loginListener.onSuccess(dataInfo);
							}

						} else {
							if (loginListener != null) {
								loginListener
										.onFailture(
												1000,
												ResUtil.getResStr(context,
														"get_user_fail"));
							}
						}
					}

					@Override
					public void onGotFail(int statusCode, String msg) {
						if (loginListener != null) {
							loginListener
									.onFailture(1000,
											ResUtil.getResStr(context,
													"get_user_fail"));
						}
					}
				});
	}

	private synchronized void shouyou19SdkPay() {
		payTask = GotPayOrderTask.newInstance();
		payTask.doRequest(context, configInfo, payInfo,
				new PayInfoListener() {
					@Override
					public void onGotOrderNumber(String order_number) {
						// With a null order number nothing happens: no toast and no listener call.
						if (order_number != null) {
							final Bundle dataInfo = new Bundle();
							dataInfo.putInt("Key", 2001);
							dataInfo.putString("UserOrder",
									order_number);

							if (payListener != null) {
								payListener.onSuccess(dataInfo);
							}

							// The amount is cast to int, dropping any fraction, e.g. 6.99 becomes
							// 6, before it is passed to Manager.pay.
							int money = (int) payInfo.getAmount().floatValue();
							// The zone comes from the static SubmitDataTask.myzoneId, the user
							// fields from the stored login, and Cid from the game-server login.
							Manager.pay(context, SubmitDataTask.myzoneId,
									myuser.getId(), myuser.getLoginname(),
									myuser.getSystemname(),
									configInfo.getGameName(), order_number,
									Cid, money, 10, new PayListener() {
										@Override
										public void onPaySuccess() {
											Toast.makeText(context, "支付成功",
													Toast.LENGTH_SHORT).show();
											// The same Bundle is reused, so after the first
											// onSuccess with Key 2001 the second carries Key 2000
											// with the order number already set.
											dataInfo.putInt(
													"Key",
													2000);
											if (payListener != null) {
												payListener
														.onSuccess(dataInfo);
											}
										}

										@Override
										public void onPayCancel() {
											// A cancel only shows a toast; payListener is not
											// called.
											Toast.makeText(context, "支付失败",
													Toast.LENGTH_SHORT).show();
										}
									});
						}
					}

					@Override
					public void onGotFail(int statusCode, String result) {
						Utils.showLog(Utils.DEBUG, TAG, "支付失败！code= "
								+ statusCode + ",msg=" + result);

						// An order-request failure is logged with the server code and message,
						// then reported as 2004.
						if (payListener != null) {
							payListener.onFailture(2004,
									"用户未完成支付操作");
						}
					}
				});
	}

	@Override
	public void setCallBackListener(SDKCallBackListener listener) {
		cbListener = listener;
	}

}
