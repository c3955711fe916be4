/*
 * Connects the game to the YSDK login and Unipay payment libraries, and reports results through
 * the game's ResultListener callbacks. login() initialises YSDK once, then shows the login dialog.
 * YSDK's OnLoginNotify stores the payment credentials and exchanges the access token with the game
 * server through GotUserInfoTask. pay() first gets an order number from the server through
 * GotPayOrderTask, then opens either PayView or Unipay. The Unipay callback confirms the order
 * with the server, and the Handler reports failure unless that confirmation set payResurt. Much of
 * the state is static and shared between these steps, so login must finish before pay can fill the
 * Unipay request.
 */
package cn.welleno.sdk.multisdk.MSDK;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.welleno.api.PayInfo;
import cn.welleno.api.ResultListener;
import cn.welleno.api.SDKCallBackListener;
import cn.welleno.api.UserInfo;
import cn.welleno.sdk.common.ConfigInfo;
import cn.welleno.sdk.common.SdkUserInfo;
import cn.welleno.sdk.common.sdkInterface.MultiSDKDataInterface;
import cn.welleno.sdk.common.sdkInterface.MultiSDKInterface;
import cn.welleno.sdk.common.sdkInterface.MultiSDKLifeMangeInterface;
import cn.welleno.sdk.common.sdkInterface.MultiSDKOnIntentInterface;
import cn.welleno.sdk.common.task.GotPayOrderTask;
import cn.welleno.sdk.common.task.GotUserInfoTask;
import cn.welleno.sdk.common.task.UserInfoListener;
import cn.welleno.sdk.gosdk.dialog.ShowSelectLogin;
import cn.welleno.sdk.gosdk.task.PayInfoListener;
import cn.welleno.sdk.gosdk.util.MySession;
import cn.welleno.sdk.gosdk.util.ResUtil;
import cn.welleno.sdk.gosdk.util.SPUtil;
import cn.welleno.sdk.gosdk.util.Utils;
import cn.welleno.sdk.gosdk.view.PayView;
import cn.welleno.sdk.multisdk.vivo.HttpUtils;

import com.tencent.unipay.plugsdk.IUnipayServiceCallBackPro;
import com.tencent.unipay.plugsdk.UnipayPlugAPI;
import com.tencent.unipay.plugsdk.UnipayPlugTools;
import com.tencent.unipay.plugsdk.UnipayResponse;
import com.tencent.unipay.request.UnipayGameRequest;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MSDKGame implements MultiSDKInterface, MultiSDKLifeMangeInterface, MultiSDKOnIntentInterface,
		MultiSDKDataInterface, UserListener {

	public static final String TAG = "GoGameSDK";

	/**
	 * Static and overwritten by every login() and pay() call. The dialogs, the server tasks and
	 * the MsdkCallback constructor all read the latest value.
	 */
	static Context context;
	/**
	 * Becomes true when the server's user info has getGoBuy() equal to "1", and nothing shown
	 * resets it. It then sends every later payment to PayView instead of Unipay.
	 */
	private static boolean Switch = false;

	public static String title = "";
	public static String callAPI = "";
	public static String desripton = "";

	/**
	 * These payment credentials are filled by OnLoginNotify when flag is 0 and read only by the
	 * Unipay branch of MSDKPay. Before a successful login they stay empty strings.
	 */
	private static String mypf = "";
	private static String mypfKey = "";
	private static String mywxAccessToken = "";
	private static String userId = "";
	private static String mysessionId = "";
	private static String mysessionType = "";

	/**
	 * Set only by initMsdk. It gates onResume, onPause and onIntent forwarding, and lets login()
	 * skip initialisation on repeat calls.
	 */
	private boolean initSdk = false; // sdk是否初始化
	/**
	 * Set by the Unipay callback when the server confirms the order. The Handler reads it and
	 * resets it.
	 */
	private boolean payResurt = false; //用户支付返回值
	private String LANG = "java";
	private boolean isFirstLogin = false;//判断是否是安装后首次登陆

	private int myZoneId = 0;

	public static ProgressDialog mProgressDialog;
	// 自动登录时的等待对话框
	public static ProgressDialog mAutoLoginWaitingDlg;

	public BroadcastReceiver mReceiver;
	public LocalBroadcastManager lbm;
	// 服务器下单的订单号
	public static String myOrder;

	/**
	 * myOrder and myPrice keep the last server order so that the Unipay callback, which receives
	 * no order data, can post them back to the server.
	 */
	public static String myPrice;

	Bundle dataInfo;

	/**
	 * Holds the bundle from the last successful order. It is reused as the payment-success result,
	 * so it is null until an order number has arrived.
	 */
	static Bundle mDataInfo;

	private static GotUserInfoTask userInfoTask;
	private GotPayOrderTask payTask;

	private UnipayPlugAPI unipayAPI = null;

	private static ResultListener loginListener;
	private ResultListener payListener;
	private PayInfo payInfo;
	private static ConfigInfo configInfo;

	protected static int platform;
	public static GridView mModuleListView;
	public static LinearLayout mModuleView;

	public static LinearLayout mResultView;

	/**
	 * Time of the last logout() call that was not answered. It starts at 0, so the first call only
	 * records the time.
	 */
	private long mExitTime;

	/**
	 * Only stores the shared context and config. YSDK itself is initialised lazily by the first
	 * login().
	 */
	public MSDKGame(Context context, ConfigInfo configBean) {
		Utils.showLog(Utils.DEBUG, TAG, "sdk init");
		configInfo = configBean;
		MSDKGame.context = context;
	}

	public static MSDKGame newInstance(Context context, ConfigInfo configBean) {
		return new MSDKGame(context, configBean);
	}

	/**
	 * Runs on the UI thread because both initMsdk and the login dialog need it. The context must
	 * therefore be an Activity, or the cast throws.
	 */
	@Override
	public void login(Context context, ResultListener listener) {
		Utils.showLog(Utils.DEBUG, TAG, "sdk login");
		MSDKGame.context = context;
		loginListener = listener;
		((Activity) context).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (initSdk) {
					MSDKLogin();
				} else {
					initMsdk();
				}
			}
		});
	}

	/**
	 * Keeps the pay info and listener on the instance for MSDKPay and the Unipay callback. A
	 * second pay() before the first finishes replaces both.
	 */
	@Override
	public void pay(Context context, PayInfo payInfo, ResultListener listener) {
		MSDKGame.context = context;
		this.payInfo = payInfo;
		payListener = listener;
		((Activity) context).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				MSDKPay();
			}
		});
	}

	/**
	 * Only a second call within 2000 ms answers 2007. For example, a call at t=10000 records the
	 * time, and a call at t=11500 (difference 1500) fires the callback. mExitTime is not updated
	 * on the firing call, so a third call at t=12000 fires again.
	 */
	@Override
	public void logout(Context context, UserInfo userInfo,
			SDKCallBackListener listener) {
		// 两秒内再次调用才通知退出账号
		if (System.currentTimeMillis() - mExitTime > 2000) {
			mExitTime = System.currentTimeMillis();
		} else {
			listener.onCallBack(2007, "用户退出账号");
		}
	}

	@Override
	public void onResume(Context context) {
		if (initSdk) {
			YSDKApi.onResume((Activity) context);
		}
	}

	@Override
	public void onPause(Context context) {
		if (initSdk) {
			YSDKApi.onPause((Activity) context);
		}
	}

	@Override
	public void onDestroy(Context context) {
		YSDKApi.onDestroy((Activity) context);
	}

	/**
	 * 初始化MSDK
	 */
	private void initMsdk() {
		Utils.showLog(Utils.DEBUG, TAG, "initMsdk start");
		// 调用MSDK初始化接口
		YSDKApi.onCreate((Activity) context);
		// 设置腾讯bugly的监听器
		YSDKApi.setBuglyListener(new MsdkCallback(this));
		// 设置用户回调监听器
		YSDKApi.setUserListener(this);
		// initSdk is set before MSDKLogin, so later login() calls go straight to the dialog and do
		// not call YSDKApi.onCreate again.
		initSdk = true;
		Utils.showLog(Utils.DEBUG, TAG, "initMsdk end");
		MSDKLogin();
	}

	/**
	 * 通知用户登出
	 */

	public void letUserLogout() {
		YSDKApi.logout();
	}

	public void startWaiting() {
		mAutoLoginWaitingDlg = new ProgressDialog(MSDKGame.context);
		stopWaiting();
		mAutoLoginWaitingDlg.setTitle("自动登录中...");
		mAutoLoginWaitingDlg.show();
	}

	public void stopWaiting() {
		if (null != mAutoLoginWaitingDlg && mAutoLoginWaitingDlg.isShowing()) {
			mAutoLoginWaitingDlg.dismiss();
		}
	}

	/**
	 * 让用户选择使用本地账号还是拉起账号登录
	 */
	public void showDiffLogin() {
		// Offers three outcomes. The positive button keeps the local account, the neutral button
		// switches to the woken account, and either choice logs out through letUserLogout when
		// YSDKApi.switchUser returns false.
		AlertDialog.Builder builder = new AlertDialog.Builder(
				MSDKGame.context);
		builder.setTitle("异账号提示");
		builder.setMessage("你当前拉起的账号与你本地的账号不一致，请选择使用哪个账号登陆：");
		builder.setPositiveButton("本地账号", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				Toast.makeText(MSDKGame.context, "选择使用本地账号",
						Toast.LENGTH_LONG).show();
				boolean ret;
				// 选择本地账号
				if (LANG.equals("java")) {
					// false keeps the local account. A false return value means the switch failed,
					// and the user is logged out.
					ret = YSDKApi.switchUser(false);
					if (!ret) {
						letUserLogout();
					}
				} else {
					letUserLogout();
				}
			}
		});
		builder.setNeutralButton("拉起账号", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				Toast.makeText(MSDKGame.context, "选择使用拉起账号",
						Toast.LENGTH_LONG).show();
				boolean ret;
				// 拉起账号
				if (LANG.equals("java")) {
					// true switches to the account carried by the wakeup.
					ret = YSDKApi.switchUser(true);
					if (!ret) {
						letUserLogout();
					}
				} else {
					letUserLogout();
				}
			}
		});
		builder.show();

	}

	/**
	 * 通知游戏侧去登陆
	 */
	public void letUserLogin(String openid, UserLoginRet ret) {
		Utils.showLog(Utils.DEBUG, TAG, "letUserLogin");
		YSDKApi.getLoginRecord(ret);
		// The YSDK access token becomes the sid, and the openid becomes the uin, for the server
		// login request.
		String sid = ret.getAccessToken();
		onGotUserInfoByToken(sid, openid);
	}

	/**
	 * 登录MSDK
	 */
	public synchronized void MSDKLogin() {
		// 登录
		ShowSelectLogin dialog = new ShowSelectLogin(context);
		dialog.show();
	}

	/**
	 * Static because it only uses the static context, configInfo and loginListener. A new
	 * GotUserInfoTask is made per call.
	 */
	private static void onGotUserInfoByToken(String sid, String uin) {
		Utils.showLog(Utils.DEBUG, TAG, "登录GO服务器");
		userInfoTask = GotUserInfoTask.newInstance();
		userInfoTask.doRequest(context, configInfo, sid, uin, new UserInfoListener() {

			@Override
			public void onGotUserInfo(SdkUserInfo userInfo) {
				if (userInfo != null && userInfo.isValid()) {
					Utils.showLog(Utils.DEBUG, TAG,
							"登录成功！返回,UserID:" + userInfo.getUserId()
									+ ",GoUserID:" + userInfo.getGoUserId());
					// Stores the server login time in the shared preferences map under
					// INSTALLATION/LogTime before notifying the game.
					SPUtil.saveSysMap(context, "INSTALLATION", "LogTime",
							userInfo.getLoginTime());
					Bundle bundle = new Bundle();
					bundle.putString("Account", userInfo.getGoUserAccount());
					bundle.putString("UserId", userInfo.getGoUserId());
					if (loginListener != null) {
						loginListener.onSuccess(bundle);
					}

					// A getGoBuy() of null would throw here after loginListener has already been
					// told of success.
					if (userInfo.getGoBuy().equals("1")) {
						Switch = true;
					}
					Utils.showLog(Utils.DEBUG, TAG,"Switch:" + Switch);
				} else {
					// An invalid result and a request failure both report code 1000 with the same
					// message.
					if (loginListener != null) {
						loginListener.onFailture(1000,
								ResUtil.getResStr(context, "get_user_fail"));
					}
				}
			}

			@Override
			public void onGotFail(int code, String msg) {
				if (loginListener != null) {
					loginListener.onFailture(1000,
							ResUtil.getResStr(context, "get_user_fail"));
				}
			}
		});
	}

	/**
	 * 启动支付，向服务器获取支付的订单号
	 */
	private synchronized void MSDKPay() {
		// A new order task is made per payment. Its result picks the payment route according to
		// Switch.
		payTask = GotPayOrderTask.newInstance();
		payTask.doRequest(context, configInfo, payInfo, new PayInfoListener() {

			@Override
			public void onGotOrderNumber(String order_number) {
				// A null order number produces no listener call at all, neither success nor
				// failure.
				if (order_number != null ) {
					Bundle dataInfo = new Bundle();
					// Key 2001 tells the game that the order was created. The same bundle later
					// carries Key 2000 when the payment is confirmed.
					dataInfo.putInt("Key", 2001);
					dataInfo.putString("UserOrder", order_number);
					if (payListener != null) {
						payListener.onSuccess(dataInfo);
					}

					mDataInfo = dataInfo;
					// The amount is truncated to whole units and multiplied by 10 to give the
					// Unipay saveValue. For example, 6.0 or 6.9 becomes 6, and the string is "60".
					int money = (int)payInfo.getAmount().floatValue();
					String price = money * 10 + "";
					// 把服务器下单成功的订单号保存
					myPrice = price;
					myOrder = order_number;

					// PayView reads the listener, pay info and config from MySession, so these
					// must be stored before the activity starts.
					if (Switch) {
						MySession.getSession().put("Listener", payListener);
						MySession.getSession().put("PayInfo", payInfo);
						MySession.getSession().put("ConfigBean", configInfo);
						Intent intent = new Intent(context,PayView.class);
						context.startActivity(intent);
					} else {
						// 下面的参数取自登录回调时保存的信息

						unipayAPI = new UnipayPlugAPI(context);
						// 设置环境变量
						unipayAPI.setEnv("release");
						// 设置是否输出debug
						unipayAPI.setLogEnable(true);
						UnipayPlugTools unipayPlugTools = new UnipayPlugTools(
								context);
						if (ConfigInfo.isDebug()) {
							unipayPlugTools.setUrlForTest();
						}
						UnipayGameRequest unipayRequest = new UnipayGameRequest();

						// Every credential comes from the statics stored by OnLoginNotify. Without
						// a prior flag-0 login, the credential fields are empty strings.
						unipayRequest.offerId = configInfo.getAppid();
						unipayRequest.openId = userId;
						unipayRequest.openKey = mywxAccessToken;
						unipayRequest.sessionId = mysessionId;
						unipayRequest.sessionType = mysessionType;
						unipayRequest.zoneId = "1";
						unipayRequest.pf = mypf;
						unipayRequest.pfKey = mypfKey;
						unipayRequest.acctType = "common";
						unipayRequest.isCanChange = false;
						unipayRequest.saveValue = price;
						unipayRequest.extendInfo.unit = "个";
						Utils.showLog(Utils.DEBUG, TAG, "openId:" + userId);
						Utils.showLog(Utils.DEBUG, TAG, "sessionId:" + mysessionId
								+ " sessionType:" + mysessionType);
						Utils.showLog(Utils.DEBUG, TAG, "zoneId:" + myZoneId
								+ " saveValue:" + price);
						Utils.showLog(Utils.DEBUG, TAG, "pf:" + mypf);
						// 调用拉起支付游戏币的接口

						unipayAPI.LaunchPay(unipayRequest, unipayStubCallBack);

					}

				}
			}

			@Override
			public void onGotFail(int code, String msg) {
				Utils.showLog(Utils.DEBUG, TAG, "支付失败！code= " + code + ",msg=" + msg);
				if (payListener != null) {
					payListener.onFailture(2004, "用户未完成支付操作");
				}
			}
		});
	}

	/**
	 * Unipay reports through this stub. Only payState 0 leads to server confirmation, and every
	 * response ends with the Handler message.
	 */
	IUnipayServiceCallBackPro.Stub unipayStubCallBack = new IUnipayServiceCallBackPro.Stub() {
		//支付回调
		@Override
		public void UnipayCallBack(UnipayResponse response) {
			Log.i("UnipayPlugAPI",
					"UnipayCallBack \n\nresultCode = " + response.resultCode + "\npayChannel = " + response.payChannel + "\npayState = " + response.payState
							+ "\nproviderState = " + response.provideState + "\nsavetype = " + response.extendInfo);

			// The server call is a blocking HttpUtils.post on the callback's thread. Success also
			// requires the JSON field ret to equal "0".
			if (response.payState == 0) {

				Map<String, String> postData = new HashMap<String, String>();

				postData.clear();
				postData.put("UserOrder", myOrder);
				postData.put("price", myPrice);
				JSONObject mypostData = new JSONObject(postData);

				Utils.showLog(Utils.DEBUG, TAG, "mypostData:" + mypostData);

				String URL = "https://api.sdkvendor.example/interface_v2.php?c=IOtherOrder&m=ICallbackOrder27";

				try {
					String mResponse = HttpUtils.post(URL, mypostData.toString());
					//服务器返回成功
					if (new JSONObject(mResponse).getString("ret").equals("0")) {
						// Overwrites Key 2001 in the shared bundle, so the game receives the same
						// bundle twice with different keys.
						mDataInfo.putInt("Key", 2000);
						if (payListener != null) {
							payListener.onSuccess(mDataInfo);
							Utils.showLog(Utils.DEBUG, TAG, "支付成功->dataInfo:" + mDataInfo);
						}
						payResurt = true;
					}
				} catch (Exception e) {
					// Network and JSON errors leave payResurt false, so the Handler then reports
					// failure 2004.
					e.printStackTrace();
				}
			}
			// Sent on every callback, whatever the outcome, so the Handler decides between silent
			// success and reporting failure.
			handler.sendEmptyMessage(0);
		}

		//SDK发现用户未登录会回调
		@Override
		public void UnipayNeedLogin() {
			Log.i("UnipayPlugAPI", "UnipayNeedLogin");
	        
	    } 
	};
	
	/**
	 * Reports failure 2004 unless the callback just confirmed payment. A confirmed payment only
	 * resets the flag for the next payment.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (payResurt) {
				// 如果支付成功状态置为未开始
				payResurt = false;
			} else {
				if (payListener != null) {
					payListener.onFailture(2004, "用户未完成支付操作");
				}
			}
		}
	};

	/**
	 * Before initMsdk has run, intents are dropped instead of being passed to YSDK.
	 */
	@Override
	public void onIntent(Intent intent) {
		Utils.showLog(Utils.DEBUG, TAG,"onIntent!");

		// 交给MSDK处理拉起的Intent
		if (initSdk) {
			YSDKApi.handleIntent(intent);
		}
	}

	@Override
	public void submitRoleData(Context context, UserInfo userInfo) {
		// Stores the zone, which MSDKPay only writes to the log. The Unipay request uses the fixed
		// zone "1".
		myZoneId = userInfo.getZoneId();
	}

	/**
	 * 登录回调
	 */
	@Override
	public void OnLoginNotify(UserLoginRet ret) {
		Utils.showLog(Utils.DEBUG, TAG, "OnLoginNotify!");
		Utils.showLog(Utils.DEBUG, TAG, "ret:" + ret.flag);

		// This object is YSDK's user listener (registered in initMsdk). Only flag 0 is handled;
		// other flags are logged and ignored.
		switch (ret.flag) {
		case 0:
			String openId = ret.open_id;
			platform = ret.platform;
			letUserLogin(openId, ret);

			userId = ret.open_id;
			mypf = ret.pf;
			mypfKey = ret.pf_key;
			// 支付所需的用户信息
			mywxAccessToken = ret.getPayToken();
			// 手Q登录，支付用户信息必须
			if (ret.platform == ePlatform.QQ.val()) {
				// The session fields depend on the login platform. For platforms other than QQ and
				// WX, the values from the previous login, or empty strings, remain.
				mysessionId = "openid";
				mysessionType = "kp_actoken";
			} else if (ret.platform == ePlatform.WX.val()) {
				mysessionId = "hy_gameid";
				mysessionType = "wc_actoken";
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 关系链查询回调
	 */
	@Override
	public void OnRelationNotify(UserRelationRet ret) {
		Utils.showLog(Utils.DEBUG, TAG, "OnRelationNotify!");
	}

	/**
	 * 拉起回调
	 */
	@Override
	public void OnWakeupNotify(WakeupRet ret) {
		Utils.showLog(Utils.DEBUG, TAG, "OnWakeupNotify!");
	}

}
