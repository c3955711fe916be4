/*
 * Adapts the Coolcloud account login and the QiKuPay payment library to the MultiSDK interfaces.
 * Login initializes QiKuPay, asks Coolcloud for an authorization code and sends it to the game
 * server through GotUserInfoTask. On success the server's user id and token are kept in open_id
 * and access_token. Payment gets an order number from GotPayOrderTask, reports it with key 2001,
 * computes a 1-based ware id and calls startPayhub. startPayhub builds a QiKuPay account from the
 * stored open_id and access_token and reports key 2000 on success, so login must succeed first for
 * that account to carry real values.
 */
package cn.welleno.sdk.multisdk.coolcloud;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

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
import cn.welleno.sdk.common.task.UserInfoListener;
import cn.welleno.sdk.gosdk.dialog.ShowLogoutDialog;
import cn.welleno.sdk.gosdk.task.PayInfoListener;
import cn.welleno.sdk.gosdk.util.ResUtil;
import cn.welleno.sdk.gosdk.util.SPUtil;
import cn.welleno.sdk.gosdk.util.Utils;

import com.android.qikupaysdk.AccountBean;
import com.android.qikupaysdk.CallBackToCPInterface;
import com.android.qikupaysdk.PayParams;
import com.android.qikupaysdk.QiKuPay;
import com.coolcloud.uac.android.api.Coolcloud;
import com.coolcloud.uac.android.api.ErrInfo;
import com.coolcloud.uac.android.api.OnResultListener;
import com.coolcloud.uac.android.gameassistplug.GameAssistApi;
import com.dataeye.DCAgent;

public class CoolcloudGame implements MultiSDKInterface,MultiSDKLifeMangeInterface,MultiSDKCallBackInterface {
	public static final String TAG = "GoGameSDK";

	private Context context;
	private ConfigInfo configInfo;
	private PayInfo payInfo;
	private GotPayOrderTask payTask;
	private ResultListener payListener, loginListener;

	private GotUserInfoTask userInfoTask;

	/**
	 * Orientation value passed both to QiKuPay.payInit and to the Coolcloud login input. It is 0
	 * here.
	 */
	private int screenType = 0;
	private boolean initSdk = false;

	private Coolcloud mCoolcloud;
	private GameAssistApi mGameAssistApi;
	private String mAuthCode;
	/**
	 * Filled from the server user info after a login and read by startPayhub. Both stay empty
	 * strings until a login succeeds.
	 */
	private String open_id = "";
	private String access_token = "";
	private AccountBean mAccountBean;

	public CoolcloudGame(Context context, ConfigInfo configBean) {
		this.configInfo = configBean;
		this.context = context;
	}

	public static CoolcloudGame newInstance(Context context, ConfigInfo configBean) {
		return new CoolcloudGame(context, configBean);
	}

	@Override
	public void login(Context context, ResultListener lnListener) {
		Utils.showLog(Utils.DEBUG, TAG, "SDK login");
		this.context = context;
		loginListener = lnListener;

		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (initSdk) {
					CoolcloudLogin();
				} else {
					initCoolcloudSdk();
				}
			}
		});
	}

	@Override
	public void pay(Context context, PayInfo info, ResultListener payListener) {
		this.context = context;
		this.payInfo = info;
		this.payListener = payListener;
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CoolcloudSdkPay();
			}
        });
	}

	@Override
	public void logout(Context context, UserInfo userInfo, SDKCallBackListener lgLisnter) {
		// Logout is handed to ShowLogoutDialog together with the caller's listener.
		ShowLogoutDialog showdialog = new ShowLogoutDialog(context, lgLisnter);
		showdialog.show();
	}

	@Override
	public void onResume(Context context) {
		DCAgent.onResume(context);
		// The assist API is only forwarded to when it has been set.
		if (mGameAssistApi != null) {
			mGameAssistApi.onResume();
		}
	}

	@Override
	public void onPause(Context context) {
		DCAgent.onPause(context);
		if (mGameAssistApi != null) {
			mGameAssistApi.onPause();
		}
	}

	@Override
	public void onDestroy(Context context) {
	}

	private void initCoolcloudSdk() {
		Utils.showLog(Utils.DEBUG, TAG, "SDK Init");
		// Initializes QiKuPay with the configured app id before the login starts.
		QiKuPay.payInit((Activity) context, screenType, configInfo.getAppid());
		CoolcloudLogin();
	}

	public synchronized void CoolcloudLogin() {
		Utils.showLog(Utils.DEBUG, TAG, "SDK login call");
		mCoolcloud = Coolcloud.get(context, configInfo.getAppid());
		Bundle mInput = new Bundle();
		mInput.putInt("screenOrientation", screenType);
		mInput.putString("scope", "get_basic_userinfo");
		mInput.putString("responseType", "code");
		// Cleared before each login so that a code from an earlier attempt is never reused.
		mAuthCode = null;
		mCoolcloud.login((Activity) context, mInput, new Handler(),
				new OnResultListener() {
					public void onResult(Bundle result) {
						// The authorization code is sent as sid with an empty uin, so the game
						// server request carries only the code.
						mAuthCode = result.getString("code");
						onGotUserInfoByToken(mAuthCode, "");
					}

					public void onError(ErrInfo error) {
						Utils.showLog(Utils.DEBUG, TAG, "SDK login error:"+ error);
						if (loginListener != null) {
							// A Coolcloud error is reported as 1000, while a cancel is reported as
							// 1001.
							loginListener.onFailture(1000, "用户登录失败");
						}
					}

					public void onCancel() {
						Utils.showLog(Utils.DEBUG, TAG, "SDK login cancel.");
						if (loginListener != null) {
							loginListener.onFailture(1001, "用户取消登录");
						}
					}
				});
	}

	private synchronized void CoolcloudSdkPay() {
		payTask = GotPayOrderTask.newInstance();
		payTask.doRequest(context, configInfo, payInfo,

				new PayInfoListener() {

					@Override
					public void onGotOrderNumber(final String order_number) {

						// A null order number shows a message and fails with 2004 instead of
						// starting payment.
						if (order_number != null) {
							// 获取支付价格和商品
							Bundle dataInfo = new Bundle();
							dataInfo.putInt("Key", 2001);
							dataInfo.putString("UserOrder",
									order_number);
							if (payListener != null) {
								payListener.onSuccess(dataInfo);
							}
							int productId = 0;
							float money = payInfo.getAmount().floatValue();
							String transNo = order_number;
							String[] product = configInfo.getProducts().split(
									",");
							// productId is 1-based: the position of the last matching entry plus
							// one, or 0 when none matches. For example, products "a,b,c" with
							// product "b" give 2.
							for (int i = 1; i <= product.length; i++) {
								if (product[i - 1].equals(payInfo.getProductId())) {
									productId = i;
									Utils.showLog(Utils.DEBUG, TAG,
											"productId->=" + productId);
								}
							}
 
							Utils.showMsg(context, "创建订单成功，订单号:" + transNo);

							// The same Bundle is passed on so the success callback can reuse its
							// UserOrder.
							startPayhub(productId, money, transNo,
									dataInfo);

						} else {
							Utils.showMsg(context, "创建订单失败，请稍后重试");
							if (payListener != null) {
								payListener.onFailture(2004,
										"用户未完成支付操作");
							}
						}
					}

					@Override
					public void onGotFail(int code, String msg) {
						Utils.showMsg(context, "支付失败!msg=" + msg);
						Utils.showLog(Utils.DEBUG, TAG, "支付失败！code= " + code
								+ ",msg=" + msg);
						if (payListener != null) {
							payListener.onFailture(2004,
									"用户未完成支付操作");
						}
					}
				});

	}

	@Override
	public void setCallBackListener(SDKCallBackListener sdkCallBck) {
	}

	private void onGotUserInfoByToken(String sid, String uin) {
		Utils.showLog(Utils.DEBUG, TAG, "开始请求登录GO服务器");
		userInfoTask = GotUserInfoTask.newInstance();

		userInfoTask.doRequest(context, configInfo, sid, uin,
				new UserInfoListener() {

					@Override
					public void onGotUserInfo(final SdkUserInfo info) {
						if (info != null && info.isValid()) {
							// The success path notifies the listener first and then stores the
							// account values that payments rely on.
							Utils.showLog(Utils.DEBUG, TAG, "登录成功！返回,CoolcloudUserID:" + info.getUserId() + ",GoUserID:"	+ info.getGoUserId());
							SPUtil.saveSysMap(context, "INSTALLATION", "LogTime", info.getLoginTime());
							Bundle dInfo = new Bundle();
							dInfo.putString("Account",info.getGoUserAccount());
							dInfo.putString("UserId",info.getGoUserId());
							if (loginListener != null) {
								loginListener.onSuccess(dInfo);
								Utils.showLog(Utils.DEBUG, TAG, "loginListener成功");
							}
							// startPayhub later builds the payment account from these two values.
							open_id = info.getUserId();
							access_token = info.getToken();
							Utils.showLog(Utils.DEBUG, TAG, "SDK login success.");
						} else {
							if (loginListener != null) {
								loginListener.onFailture(
										1000,
										ResUtil.getResStr(context,"get_user_fail"));
							}
						}
					}

					@Override
					public void onGotFail(int code, String msg) {
						if (loginListener != null) {
							loginListener.onFailture(1000,
									ResUtil.getResStr(context,"get_user_fail"));
							Utils.showLog(Utils.DEBUG, TAG, "登录失败！返回,错误码:" + code
									+ " msg:" + msg);
						}
					}
				});
	}

	public void startPayhub(int waresid, float price,String cpOrderId,final Bundle dataInfo) {
		// QiKuPay is initialized again before every payment, with the same arguments as in
		// initCoolcloudSdk.
		QiKuPay.payInit((Activity) context, screenType, configInfo.getAppid());
		PayParams parms = new PayParams();
		parms.setAppId(configInfo.getAppid());
		parms.setAppKey(configInfo.getAppSecret());
		// The ware id is sent as the 1-based index in string form, so 2 becomes "2".
		parms.setWaresid(String.valueOf(waresid));
		parms.setCpOrder(cpOrderId);
		parms.setCpPrivate("cp private info!!");
		parms.setNotifyUrl("");
		// The price is scaled by 100 and rounded, which absorbs float error: 9.99f * 100 is about
		// 998.99997 and becomes 999.
		parms.setPrice(Math.round(price * 100));
		
		Log.e("coolpay", " waresid： " + waresid + " price： " + price);

        String coolyun_appid = configInfo.getAppid();
		// The account uses the access_token and open_id saved by the last successful login.
		mAccountBean = QiKuPay.buildAccount(context, access_token, coolyun_appid, open_id);
		QiKuPay.startPay(context, parms, mAccountBean,
				new CallBackToCPInterface() {
					public void paySuccess(final String result, final String resultCode) {
						// Changes Key from 2001 to 2000 in the order Bundle before reporting
						// success.
						dataInfo.putInt("Key", 2000);
						if (payListener != null) {
							payListener.onSuccess(dataInfo);
							Utils.showLog(Utils.DEBUG, TAG,"支付成功->dataInfo:" + String.valueOf(dataInfo));
						}
					}
					public void payFail(final String result, final String resultCode) {
						// A failed payment writes the result text to the debug log.
						Utils.showLog(Utils.DEBUG, TAG, "payFail:" + result);
					}
				});

	}
    
}
