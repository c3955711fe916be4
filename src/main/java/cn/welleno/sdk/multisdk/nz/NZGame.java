/*
 * Adapts the AnzhiUserCenter SDK to the MultiSDK login, pay, logout and lifecycle interfaces. The
 * first login only initializes the SDK. Its init callback then starts an auto-login, and the
 * result comes back as JSON to mCallback. On code 200 the session is exchanged with the game
 * server through UserInfoTask, and the stored listener receives the account and user id. A payment
 * first asks the server for an order number through PayInfoTask, reports it with key 2001, then
 * opens the SDK pay screen; the later key_pay result reports key 2002 or failure 2005. Context and
 * listeners live in fields overwritten by each call, so every asynchronous reply goes to the most
 * recently supplied listener.
 */
package cn.welleno.sdk.multisdk.nz;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;

import cn.welleno.api.GoGameSDK;
import cn.welleno.api.PayInfo;
import cn.welleno.api.ResultListener;
import cn.welleno.api.SDKCallBackListener;
import cn.welleno.api.UserInfo;
import cn.welleno.sdk.common.ConfigInfo;
import cn.welleno.sdk.common.SdkUserInfo;
import cn.welleno.sdk.common.sdkInterface.MultiSDKCallBackInterface;
import cn.welleno.sdk.common.sdkInterface.MultiSDKInterface;
import cn.welleno.sdk.common.sdkInterface.MultiSDKLifeMangeInterface;
import cn.welleno.sdk.common.task.UserInfoListener;
import cn.welleno.sdk.common.task.UserInfoTask;
import cn.welleno.sdk.gosdk.bean.PayInfoBean;
import cn.welleno.sdk.gosdk.dialog.CallBackListener;
import cn.welleno.sdk.gosdk.dialog.ShowNetErrorDialog;
import cn.welleno.sdk.gosdk.task.PayInfoListener;
import cn.welleno.sdk.gosdk.task.PayInfoTask;
import cn.welleno.sdk.gosdk.util.NetworkUtil;
import cn.welleno.sdk.gosdk.util.ResUtil;
import cn.welleno.sdk.gosdk.util.SPUtil;
import cn.welleno.sdk.gosdk.util.Utils;
import cn.welleno.sdk.multisdk._360.common.ProgressUtil;

import com.anzhi.usercenter.sdk.AnzhiUserCenter;
import com.anzhi.usercenter.sdk.inter.AnzhiCallback;
import com.anzhi.usercenter.sdk.inter.AzOutGameInter;
import com.anzhi.usercenter.sdk.inter.InitSDKCallback;
import com.anzhi.usercenter.sdk.inter.KeybackCall;
import com.anzhi.usercenter.sdk.item.CPInfo;

import org.json.JSONObject;

public class NZGame implements MultiSDKInterface, MultiSDKLifeMangeInterface,
		MultiSDKCallBackInterface, KeybackCall, InitSDKCallback, AzOutGameInter {
	private static final String TAG = "GoGameSDK";
	private PayInfoTask payInfoTask;
	private UserInfoTask userInfoTask;
	private ConfigInfo configInfo;
	private PayInfoBean payInfoBean;
	private SdkUserInfo mUserInfo;
	private AnzhiUserCenter mAnzhiCenter;
	/**
	 * orderNumber is set before the SDK pay screen opens so the key_pay success bundle can echo
	 * it; loginName and uid are overwritten by every key_login callback.
	 */
	private String orderNumber, loginName, uid;
	private PayInfo payInfo;
	private ResultListener listener;
	private ResultListener payListener;
	private SDKCallBackListener cbListener;
	/**
	 * Replaced by each login, pay and logout call; initInfo casts it to Activity, so it must be an
	 * Activity when the first login runs.
	 */
	private Context context;
	/**
	 * Set only by gotPayInfoFromServer; it is dismissed by whichever order or login reply arrives.
	 */
	private ProgressDialog mProgress;

	public NZGame(Context c, ConfigInfo configInfo) {
		this.configInfo = configInfo;
		this.context = c;
	}

	@Override
	public void login(final Context c, ResultListener listener) {
		this.context = c;
		this.listener = listener;

		((Activity) c).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mAnzhiCenter == null) {
					initInfo();
				} else {
					mAnzhiCenter.login(c, true);
				}
			}
		});
	}

	@Override
	public void pay(Context c, PayInfo payInfo, ResultListener listener) {
		this.context = c;
		payListener = listener;
		this.payInfo = payInfo;
		getOrderID();
	}

	@Override
	public void logout(Context context, UserInfo userInfo,
			SDKCallBackListener callBackListener) {
		this.context = context;
		this.cbListener = callBackListener;
		mAnzhiCenter.azoutGame(true);
	}

	@Override
	public void onResume(Context context) {
		if (mAnzhiCenter != null) {
			mAnzhiCenter.showFloaticon();
		}
	}

	@Override
	public void onPause(Context context) {
		if (mAnzhiCenter != null) {
			mAnzhiCenter.dismissFloaticon();
		}
	}

	@Override
	public void onDestroy(Context context) {
		if (mAnzhiCenter != null) {
			mAnzhiCenter.removeFloaticon(context);
		}
	}

	@Override
	public void setCallBackListener(SDKCallBackListener listener) {
		this.cbListener = listener;
	}

	@Override
	public void KeybackCall(String st) {

	}

	/**
	 * Maps config appid to the SDK app key and appkey to the secret, and passes this object as the
	 * init callback so the login continues in initSdkCallcack. The result callback mCallback is
	 * attached only after azinitSDK, and every later login and pay result is routed through it.
	 */
	private void initInfo() {
		// 实例化CPInfo,
		CPInfo info = new CPInfo();
		info.setAppKey(configInfo.getAppid());
		info.setSecret(configInfo.getAppkey());
		info.setChannel("AnZhi");
		info.setGameName(configInfo.getGameName());
		// 实例化AzSDK
		mAnzhiCenter = AnzhiUserCenter.getInstance();
		// 初始化SDK
		mAnzhiCenter.azinitSDK((Activity) context, info, null, this);
		mAnzhiCenter.setOpendTestLog(GoGameSDK.isDebugLog());
		mAnzhiCenter.setKeybackCall(new KeybackCall() {

			@Override
			public void KeybackCall(String st) {
				Log.e(TAG, "st==========" + st);
			}
		});
		mAnzhiCenter.setCallback(mCallback);
		mAnzhiCenter
				.setActivityOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}

	@Override
	public void initSdkCallcack() {
		Utils.showLog(Utils.DEBUG, TAG,
				"Anzhi SDK init Finish!" + "auto login!");
		mAnzhiCenter.login(context, true);
	}

	/**
	 * Builds an SdkUserInfo from the SDK session, signs it with the "LogoutOther" action and the
	 * Go app key, and posts it to the server. Every failure path, whether a null reply, an invalid
	 * reply or a request error, reports code 1000 with the get_user_fail string.
	 */
	public void onGotUserInfoBySid(String sessionId, String uid,
			String loginName, String nickName) {
		Utils.showLog(Utils.DEBUG, TAG, "onGotUserInfoBySid");
		if (this.userInfoTask == null) {
			this.userInfoTask = UserInfoTask.newInstance();
		}
		Utils.showLog(Utils.DEBUG, TAG, "init mProgress");

		Utils.showLog(Utils.DEBUG, TAG, "init mUserInfo");
		this.mUserInfo = new SdkUserInfo(configInfo.getGoAppid(),
				configInfo.getChannelId(), String.valueOf(configInfo
						.getUsesdk()));
		this.mUserInfo.setSessionId(sessionId);
		this.mUserInfo.setUin(uid);
		this.mUserInfo.setLoginTime(loginName);
		this.mUserInfo.setNickName(nickName);
		this.mUserInfo.setGoUserAccount(loginName);
		this.mUserInfo.setPhoneMd5Code(Utils
				.getPhoneCode(this.context));
		this.mUserInfo.MD5("LogoutOther",
				this.configInfo.getGoAppKey());
		String url = "https://i.sdkserver.example/interface_v2.php?c=IOtherGame&m=IGameActivation";
		String jstr = this.mUserInfo.toJsonStr();
		Utils.showLog(Utils.DEBUG, TAG, "doRequest");
		this.userInfoTask.doRequest(this.context, url, jstr,
				new UserInfoListener() {
					@Override
					public void onGotUserInfo(SdkUserInfo user_info) {
						ProgressUtil.dismiss(mProgress);
						if (user_info != null) {
							if (user_info.isValid()) {
								Utils.showLog(Utils.DEBUG, TAG, "登录成功！");
								Utils.showLog(Utils.DEBUG, TAG,
										"返回,AnZhiUserID:"
												+ user_info.getUserId()
												+ ",GoUserID:"
												+ user_info.getGoUserId());
								// Server values overwrite the SDK-supplied session id and login
								// time kept in mUserInfo.
								mUserInfo.setToken(user_info.getToken());
								mUserInfo.setUserId(user_info.getUserId());
								mUserInfo.setGoUserId(user_info.getGoUserId());
								mUserInfo.setGoUserAccount(user_info
										.getGoUserAccount());
								mUserInfo.setLoginTime(user_info
										.getLoginTime());
								mUserInfo.setSessionId(user_info.getSessionId());
								// Stores the login time under the "INSTALLATION" preferences map,
								// key "LogTime".
								SPUtil.saveSysMap(context,
										"INSTALLATION",
										"LogTime", user_info.getLoginTime());
								Bundle mBundle = new Bundle();
								// The success bundle carries the server's Go account and Go user
								// id, not the SDK uid.
								mBundle.putString("Account",
										user_info.getGoUserAccount());
								mBundle.putString("UserId",
										user_info.getGoUserId());
								listener.onSuccess(mBundle);
							} else {
								listener.onFailture(1000,
										ResUtil.getResStr(context,
												"get_user_fail"));
							}
						} else {
							listener.onFailture(1000,
									ResUtil.getResStr(context, "get_user_fail"));
						}
					}

					@Override
					public void onGotFail(int code, String msg) {
						Utils.showLog(Utils.ERROE, TAG,
								"登录失败！返回MSG:"
										+ ResUtil.getResStr(context,
												"get_user_fail"));
						listener.onFailture(1000,
								ResUtil.getResStr(context, "get_user_fail"));
						ProgressUtil.dismiss(mProgress);
					}

				});
	}

	@Override
	public void azOutGameInter(int type) {
		switch (type) {
		case 0:
			mAnzhiCenter.removeFloaticon(context);
			cbListener.onCallBack(2007, "用户退出账号");
			break;
		case 1:
			Log.e("xugh", "-----");
			break;
		}
	}

	/**
	 * Single result handler for the SDK, dispatching on callback_key. Any exception, including bad
	 * JSON or a null listener, is caught and logged, so the caller's listener then gets no reply.
	 */
	private AnzhiCallback mCallback = new AnzhiCallback() {
		public void onCallback(CPInfo cpInfo, String result) {
			Utils.showPriLog(Utils.DEBUG, TAG, "result " + result);
			try {
				JSONObject jsonObject = new JSONObject(result);
				String key = jsonObject.optString("callback_key");
				if ("key_pay".equals(key)) {
					int code = jsonObject.optInt("code");
					jsonObject.optString("desc");
					jsonObject.optString("order_id");
					jsonObject.optString("price");
					jsonObject.optString("time");
					Utils.debug(TAG, "key_pay!" + "code=" + code);
					// Only code 200 counts as paid; for example 200 yields Key 2002 with the
					// stored orderNumber, while any other code reports 2005.
					switch (code) {

					case 200:// 支付成功200
						Bundle bundle = new Bundle();
						bundle.putInt("Key", 2002);
						bundle.putString("UserOrder", orderNumber);
						payListener.onSuccess(bundle);
						break;
					default:
						payListener.onFailture(2005, "支付异常");
						break;

					}
				} else if ("key_logout".equals(key)) {
					Utils.showMsg(context, "已退出账户 ");
					// A key_logout before any setCallBackListener or logout call only shows the
					// toast.
					if (cbListener != null)
						cbListener.onCallBack(2006, "用户切换账号");
				} else if ("key_login".equals(key)) {
					int code = jsonObject.optInt("code");
					jsonObject.optString("code_desc");
					loginName = jsonObject.optString("login_name");
					// A failed login's callback may carry no uid; it is read as empty then.
					uid = jsonObject.optString("uid");
					String sessionId = jsonObject.optString("sid");
					String nickName = jsonObject.optString("nick_name");
					switch (code) {
					case 200:// 成功200
						// Only code 200 continues to the server exchange; every other code fails
						// the login listener immediately.
						onGotUserInfoBySid(sessionId, uid, loginName, nickName);
						break;
					default:
						// 登录失败
						listener.onFailture(1000,
								ResUtil.getResStr(context, "get_user_fail"));
						break;
					}
					// 登录回调 code 200,成功，其余均为失败，sid 为 session id
				}
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
			}
		}

	};

	/**
	 * When offline, the dialog's tryAgain re-enters this method, so the order request is sent only
	 * once the network check passes.
	 */
	public void getOrderID() {
		if (!NetworkUtil.isNetworkConnected(context)) {

			ShowNetErrorDialog dialog = new ShowNetErrorDialog(context,
					new CallBackListener() {

						@Override
						public void tryAgain() {
							getOrderID();
						}
					});
			dialog.show();
		} else {
			gotPayInfoFromServer();
		}
	}

	public void gotPayInfoFromServer() {
		// Cancelling the progress dialog aborts the in-flight order request through doCanel.
		this.mProgress = ProgressUtil.show(context, 0, ResUtil.getStringId(
				context, "go_tip_pay_msg"), new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (NZGame.this.payInfoTask != null) {
					NZGame.this.payInfoTask.doCanel();
				}
			}
		});
		if (this.payInfoTask == null) {
			this.payInfoTask = PayInfoTask.newInstance();
		}

		// The server order is bound to the payer's user id and to payInfo's parameter string as
		// order_sign, signed with the "GetOrder" action.
		this.payInfoBean = new PayInfoBean(configInfo.getGoAppid(),
				configInfo.getChannelId(), String.valueOf(configInfo
						.getUsesdk()));
		this.payInfoBean.setUserId(String.valueOf(this.payInfo.getUserInfo()
				.getUserId()));
		this.payInfoBean.setOrder_sign(this.payInfo.getParamStr());
		this.payInfoBean.MD5("GetOrder",
				this.configInfo.getGoAppKey());
		Utils.showLog(Utils.DEBUG, TAG, "init payInfoBean");
		String url = "https://i.sdkserver.example/interface_v2.php?c=IGoOrder&m=IGetOrderNumber";
		String jstr = this.payInfoBean.toJsonStr();
		this.payInfoTask.doRequest(context, url, jstr, new PayInfoListener() {
			@Override
			public void onGotOrderNumber(String order_number) {
				ProgressUtil.dismiss(mProgress);
				// The listener is told first with key 2001 and the order number. For example,
				// order "A1" gives Key 2001, UserOrder "A1" now, and a later Key 2002, UserOrder
				// "A1" from key_pay.
				if (order_number != null) {
					Bundle bundle = new Bundle();
					bundle.putInt("Key", 2001);
					bundle.putString("UserOrder", order_number);
					payListener.onSuccess(bundle);
					// orderNumber must be stored before pay opens, because mCallback reads it when
					// the SDK reports the result.
					orderNumber = order_number;
					// The amount is converted to a float for the SDK, with a fixed currency label
					// and the server order number as the SDK order id.
					mAnzhiCenter.pay(context, 0, payInfo.getAmount()
							.floatValue(), "游戏货币", orderNumber);
					Utils.showLog(Utils.DEBUG, TAG,
							"getAmount！" + payInfo.getAmount().floatValue());
					Utils.showLog(Utils.DEBUG, TAG,
							"getProductName！" + payInfo.getProductName());
					Utils.showLog(Utils.DEBUG, TAG, "orderNumber！"
							+ orderNumber);
				} else {
					Utils.showLog(Utils.ERROE, TAG, "执行支付操作错误！请检查PayInfo参数是否有错漏");
					Utils.showMsg(context, "执行支付操作错误！请检查PayInfo信息是否有错漏");
					payListener.onFailture(2005, "支付异常");
				}

			}

			@Override
			public void onGotFail(int errorCode, String err) {
				ProgressUtil.dismiss(mProgress);
				Log.e(TAG, "code=" + errorCode + ",msg=" + err);
				Utils.showMsg(context, "创建订单失败！code:" + errorCode + ",msg="
						+ err);
				payListener.onFailture(2005, "支付异常");
			}
		});

	}

}
