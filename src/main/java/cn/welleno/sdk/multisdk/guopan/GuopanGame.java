/*
 * Connects the shared multi-SDK login, payment, logout and role-reporting calls to the Guopan SDK,
 * reached through GPApiFactory.getGPApi(). On the first login the SDK is initialised, and the init
 * observer then starts the SDK login. The login observer sends the returned token and uin to
 * GotUserInfoTask, and that server reply becomes the Bundle passed to the caller. A payment first
 * gets an order number from GotPayOrderTask and reports it under key 2001, then starts the SDK
 * purchase, whose observer reports key 2000. Context, listeners and payment data live in fields
 * that each call overwrites, so overlapping logins or payments share them.
 */
package cn.welleno.sdk.multisdk.guopan;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import cn.welleno.api.PayInfo;
import cn.welleno.api.ResultListener;
import cn.welleno.api.SDKCallBackListener;
import cn.welleno.api.UserInfo;
import cn.welleno.sdk.common.ConfigInfo;
import cn.welleno.sdk.common.SdkUserInfo;
import cn.welleno.sdk.common.sdkInterface.MultiSDKCallBackInterface;
import cn.welleno.sdk.common.sdkInterface.MultiSDKDataInterface;
import cn.welleno.sdk.common.sdkInterface.MultiSDKInterface;
import cn.welleno.sdk.common.sdkInterface.MultiSDKLifeMangeInterface;
import cn.welleno.sdk.common.task.GotPayOrderTask;
import cn.welleno.sdk.common.task.GotUserInfoTask;
import cn.welleno.sdk.common.task.UserInfoListener;
import cn.welleno.sdk.gosdk.task.PayInfoListener;
import cn.welleno.sdk.gosdk.util.ResUtil;
import cn.welleno.sdk.gosdk.util.SPUtil;
import cn.welleno.sdk.gosdk.util.Utils;

import com.flamingo.sdk.access.GPApiFactory;
import com.flamingo.sdk.access.GPExitResult;
import com.flamingo.sdk.access.GPPayResult;
import com.flamingo.sdk.access.GPSDKGamePayment;
import com.flamingo.sdk.access.GPSDKInitResult;
import com.flamingo.sdk.access.GPSDKPlayerInfo;
import com.flamingo.sdk.access.GPUploadPlayerInfoResult;
import com.flamingo.sdk.access.GPUserResult;
import com.flamingo.sdk.access.IGPExitObsv;
import com.flamingo.sdk.access.IGPPayObsv;
import com.flamingo.sdk.access.IGPSDKInitObsv;
import com.flamingo.sdk.access.IGPUploadPlayerInfoObsv;
import com.flamingo.sdk.access.IGPUserObsv;

public class GuopanGame implements MultiSDKInterface, MultiSDKLifeMangeInterface, MultiSDKCallBackInterface,
		MultiSDKDataInterface {

	public static final String TAG = "GoGameSDK";

	/**
	 * Set only when the init observer gets code 0, so every login before that goes through
	 * initialisation again.
	 */
	private boolean initSdk = false;
	private GotUserInfoTask userInfoTask; // go服务器登录
	private GotPayOrderTask payTask; // go服务器支付
	private ConfigInfo configInfo;
	private Context context; // 上下文
	private ResultListener loginListener;
	private ResultListener payListener;
	private PayInfo payInfo; // 支付参数数据
	private SDKCallBackListener logoutListener;
	private SDKCallBackListener cbListener;
	/**
	 * Holds the Bundle from the order step. It is assigned before buy is called, and the pay
	 * observer reuses it for the success report.
	 */
	Bundle myDataInfo;

	public GuopanGame(Context context, ConfigInfo configBean) {
		Utils.showLog(Utils.DEBUG, TAG, "sdk init");
		configInfo = configBean;
		this.context = context;
	}

	public static GuopanGame newInstance(Context context, ConfigInfo configBean) {
		return new GuopanGame(context, configBean);
	}

	@Override
	public void login(Context contexts, final ResultListener listener) {
		Utils.showLog(Utils.DEBUG, TAG, "sdk login");
		// Replaces the stored context that later SDK calls and observers use. The cast below
		// requires it to be an Activity.
		context = contexts;
		loginListener = listener;
		((Activity) context).runOnUiThread(new Runnable() {
			public void run() {
				if (initSdk) {
					GuopanLogin();
				} else {
					// The login request is not made here. The init observer starts it once
					// initialisation succeeds.
					initGhuopanSdk();
				}
			}
		});

	}

	@Override
	public void pay(Context contexts, final PayInfo info, final ResultListener listener) {
		// All three fields are read later, asynchronously, by GuopanSdkPay and its callbacks, so a
		// second pay call made before the first finishes replaces them.
		context = contexts;
		payInfo = info;
		payListener = listener;
		((Activity) context).runOnUiThread(new Runnable() {
			public void run() {
				GuopanSdkPay();
			}
		});
	}

	@Override
	public void logout(Context contexts, UserInfo info, SDKCallBackListener listener) {

		logoutListener = listener;
		// Only exit result 1 reaches logoutListener. The dialog-failure and dialog-closed results
		// are only logged.
		GPApiFactory.getGPApi().exit(mExitObsv);

	}

	private void initGhuopanSdk() {
		GPApiFactory.getGPApi().initSdk(context, configInfo.getAppid(), configInfo.getAppkey(), mInitObsv);
	}

	private IGPSDKInitObsv mInitObsv = new IGPSDKInitObsv() {

		@Override
		public void onInitFinish(GPSDKInitResult initResult) {
			Log.i(TAG, "GPSDKInitResult mInitErrCode: " + initResult.mInitErrCode);

			switch (initResult.mInitErrCode) {

			case 0:
				Utils.showLog(Utils.DEBUG, "GoGameSDK", "初始化回调:初始化成功");
				// The login request is issued before initSdk becomes true, so a login call
				// arriving in between would start initialisation again.
				GuopanLogin();
				initSdk = true;
				break;
			case 1:
				Utils.showLog(Utils.DEBUG, "GoGameSDK", "初始化回调:初始化网络错误");
				break;
			case 2:
				Utils.showLog(Utils.DEBUG, "GoGameSDK", "初始化回调:初始化配置错误");
				break;
			case 3:
				Utils.showLog(Utils.DEBUG, "GoGameSDK", "初始化回调:游戏需要更新");
				break;
			default:
				break;
			}
			// Every non-zero code, including ones the switch does not list, sends the single 1000
			// failure to loginListener.
			if (initResult.mInitErrCode != 0 && loginListener != null)
				loginListener.onFailture(1000, "初始化失败");
		}

	};

	private IGPUserObsv mUserObsv = new IGPUserObsv() {
		@Override
		public void onFinish(GPUserResult result) {

			// Code 1 and any other non-zero code report 1000 to loginListener.
			switch (result.mErrCode) {
			case 0:
				Utils.showLog(Utils.DEBUG, "GoGameSDK", "登录回调:登录成功");
				// The token and uin are read from the API only after a code-0 result, and then
				// checked against the GO server.
				onGotUserInfoByToken(GPApiFactory.getGPApi().getLoginToken(), GPApiFactory.getGPApi().getLoginUin()); // 去GO平登录
				break;
			case 1:
				Utils.showLog(Utils.DEBUG, "GoGameSDK", "登录回调:登录失败");
			default:
				if (loginListener != null)
					loginListener.onFailture(1000, "用户登录失败");
				break;
			}

		}

	};

	@Override
	public void setCallBackListener(SDKCallBackListener listener) {
		cbListener = listener;
	}

	/**
	 * 退出回调
	 */
	private IGPExitObsv mExitObsv = new IGPExitObsv() {

		@Override
		public void onExitFinish(GPExitResult exitResult) {
			switch (exitResult.mResultCode) {
			case 1:
				Utils.showLog(Utils.DEBUG, "GoGameSDK", "退出回调:调用退出游戏，请执行退出逻辑");
				Toast.makeText(context, "GPSDKExitResultCodeExitGame", Toast.LENGTH_SHORT).show();
				// Reports 2007 through the listener passed to logout. That listener is null if
				// logout was never called.
				logoutListener.onCallBack(2007, "用户退出账号");
				break;
			case 6:
				Utils.showLog(Utils.DEBUG, "GoGameSDK", "退出回调:调用退出弹框失败");
				break;
			case 7:
				Utils.showLog(Utils.DEBUG, "GoGameSDK", "退出回调:调用关闭退出弹框");
				break;
			default:
				break;
			}

		}

	};

	/**
	 * 支付回调
	 */
	private IGPPayObsv mPayObsv = new IGPPayObsv() {

		@Override
		public void onPayFinish(GPPayResult payResult) {

			if (payResult != null) {
				// Only code 7 is treated as success. Any other code reports 2004, and a null
				// result reports nothing.
				if (payResult.mErrCode == 7) {

					// Overwrites Key 2001 with 2000 in the same Bundle, so the success report
					// carries the same UserOrder value sent earlier.
					myDataInfo.putInt("Key", 2000);
					if (payListener != null) {
						payListener.onSuccess(myDataInfo); // 支付成功
						Utils.showLog(Utils.DEBUG, "GoGameSDK", "支付成功->dataInfo:"+myDataInfo);
					}

				} else {
					if (payListener != null)
						payListener.onFailture(2004, "用户未完成支付操作");
				}
			}

		}

	};

	private IGPUploadPlayerInfoObsv mGPUploadPlayerInfoObsv = new IGPUploadPlayerInfoObsv() {

		@Override
		public void onUploadFinish(GPUploadPlayerInfoResult gpUploadPlayerInfoResult) {
			// The result is only logged and never reaches the caller.
			if (gpUploadPlayerInfoResult.mResultCode == 0) {
				Utils.showLog(Utils.DEBUG, "GoGameSDK", "上报数据回调:成功");
			} else {
				Utils.showLog(Utils.DEBUG, "GoGameSDK", "上报数据回调:失败");
			}
		}

	};

	@Override
	public void onPause(Context context) {

	}

	@Override
	public void onResume(Context context) {

	}

	@Override
	public void onDestroy(Context context) {

	}

	/**
	 * Synchronized on this instance. It uses whichever context the last login or pay call stored.
	 */
	public synchronized void GuopanLogin() {
		GPApiFactory.getGPApi().login(context, mUserObsv);
	}

	/**
	 * 
	 * @Title: onGotUserInfoByToken
	 * @Description: 登录到GO平台
	 * @param token
	 * @param uid
	 */
	private void onGotUserInfoByToken(String token, String uid) {
		Utils.showLog(Utils.DEBUG, "GoGameSDK", "登录GO服务器");
		userInfoTask = GotUserInfoTask.newInstance();
		userInfoTask.doRequest(context, configInfo, token, uid, new UserInfoListener() {

			@Override
			public void onGotUserInfo(SdkUserInfo info) {

				// A null reply and a reply that fails isValid both fall to the 1000 failure below,
				// the same as onGotFail.
				if (info != null && info.isValid()) {
					Utils.showLog(Utils.DEBUG, "GoGameSDK", "登录成功！返回,UserID:" + info.getUserId() + ",GoUserID:"
							+ info.getGoUserId());
					// 存更新游戏时间
					SPUtil.saveSysMap(context, "INSTALLATION", "LogTime", info.getLoginTime());
					Bundle bundle = new Bundle();
					bundle.putString("Account", info.getGoUserAccount());
					bundle.putString("UserId", info.getGoUserId());
					if (loginListener != null)
						loginListener.onSuccess(bundle);
				} else {
					if (loginListener != null)
						loginListener.onFailture(1000,
								ResUtil.getResStr(context, "get_user_fail"));

				}
			}

			@Override
			public void onGotFail(int code, String msg) {
				if (loginListener != null)
					loginListener.onFailture(1000,
							ResUtil.getResStr(context, "get_user_fail"));
			}
		});
	}

	private synchronized void GuopanSdkPay() {

		// Each payment creates a new task. The field keeps only the latest one.
		payTask = GotPayOrderTask.newInstance();
		payTask.doRequest(context, configInfo, payInfo, new PayInfoListener() {

			@Override
			public void onGotOrderNumber(String order_number) { // 得到订单号
				// When the order number is null, nothing is reported to payListener and no
				// purchase starts.
				if (order_number != null) {
					Bundle dataInfo = new Bundle();
					// This first onSuccess only announces the order (Key 2001). The purchase
					// outcome comes later through mPayObsv.
					dataInfo.putInt("Key", 2001);
					dataInfo.putString("UserOrder", order_number);
					if (payListener != null)
						payListener.onSuccess(dataInfo);
					myDataInfo = dataInfo;
					// The item price keeps the fraction: an amount of 6.99 is sent as 6.99.
					float money = payInfo.getAmount().floatValue();

					String productName = payInfo.getProductName();

					String body = payInfo.getProductMsg();

					String ext = payInfo.getParamStr();

					String productId = payInfo.getProductId();

					GPSDKGamePayment payParam = new GPSDKGamePayment();
					payParam.mItemName = productName;
					payParam.mPaymentDes = body;
					payParam.mItemPrice = Float.valueOf(money);
					// The cast fails at runtime unless the stored context is an Activity.
					payParam.mCurrentActivity = (Activity) context;
					payParam.mSerialNumber = order_number; // 订单号
					payParam.mItemId = productId;
					payParam.mReserved = ext; // 游戏透传参数
					// Logs the pass-through parameter at error level before the purchase starts.
					Log.e(TAG, payParam.mReserved);
					GPApiFactory.getGPApi().buy(payParam, mPayObsv);

				}

			}

			@Override
			public void onGotFail(int code, String msg) {
				Utils.showLog(Utils.DEBUG, "GoGameSDK", "支付失败！" + "code= " + code + ",msg=" + msg);
				// A failed order request is reported with the same 2004 code and message as an
				// unfinished purchase. The server code and message are only logged.
				if (payListener != null)
					payListener.onFailture(2004, "用户未完成支付操作");
			}
		});

	}

	/**
	 * 上报信息接口
	 * 
	 * @param context
	 */
	@Override
	public void submitRoleData(Context context, UserInfo userInfo) {

		
		GPSDKPlayerInfo gpsdkPlayerInfo = new GPSDKPlayerInfo();
		// Concatenating with an empty string turns the numeric grade and zone id into strings. For
		// example, grade 12 becomes "12".
		gpsdkPlayerInfo.mGameLevel = userInfo.getGame_grade() + "";
		gpsdkPlayerInfo.mPlayerId = userInfo.getUserId();
		gpsdkPlayerInfo.mPlayerNickName = userInfo.getNickName();
		gpsdkPlayerInfo.mServerId = userInfo.getZoneId() + "";
		gpsdkPlayerInfo.mServerName = userInfo.getZoneName();
		// The upload result only reaches mGPUploadPlayerInfoObsv, which logs success or failure.
		GPApiFactory.getGPApi().uploadPlayerInfo(gpsdkPlayerInfo, mGPUploadPlayerInfoObsv);

	}
}
