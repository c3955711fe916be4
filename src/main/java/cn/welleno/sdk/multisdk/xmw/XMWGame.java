/*
 * Connects a host game's login and payment calls to a third-party matrix SDK and its HTTP open
 * API. Login runs on the UI thread and initializes the SDK once. The SDK's login callback yields
 * an authorization code, which is traded for an access token; the token fetches the user's open
 * id, and a Handler passes that id to the game's own server through GotUserInfoTask before the
 * login listener is told. Payment gets an order number from the game's server, reports it, posts a
 * signed purchase request, and then opens the SDK pay screen, whose callback reports the final
 * result. token, Uid, myDataInfo and both listeners are shared fields written by earlier steps and
 * read by later ones, so a purchase sends whatever token and Uid the last login left.
 */
package cn.welleno.sdk.multisdk.xmw;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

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
import cn.welleno.sdk.gosdk.task.PayInfoListener;
import cn.welleno.sdk.gosdk.util.ResUtil;
import cn.welleno.sdk.gosdk.util.SPUtil;
import cn.welleno.sdk.gosdk.util.Utils;

import com.mokredit.payment.Md5Encrypt;
import com.xmwsdk.asynchttp.AsyncHttpConnection;
import com.xmwsdk.asynchttp.StringResponseHandler;
import com.xmwsdk.asynchttp.support.ParamsWrapper;
import com.xmwsdk.control.XmwMatrix;
import com.xmwsdk.data.XmwTimeData;
import com.xmwsdk.inface.XmwIDispatcherCallback;
import com.xmwsdk.model.PayInfo;

import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the multi-SDK login, pay, lifecycle and callback interfaces on top of the matrix SDK;
 * every entry point casts its Context to Activity, so callers must pass an Activity.
 */
public class XMWGame implements MultiSDKInterface, MultiSDKLifeMangeInterface,
		MultiSDKCallBackInterface {
	private Context context;
	private ConfigInfo configInfo;
	private ResultListener loginListener;
	private ResultListener payListener;
	private cn.welleno.api.PayInfo payInfo;
	public static final String TAG = "GoGameSDK";// 用于输出类的名字，便于调试
	/**
	 * 第一次打开游戏时，需要初始化游戏
	 */
	private boolean initSdk = false;
	/**
	 * Filled from xmw_open_id in getUser_Me; read by the handler for the server login and sent as
	 * app_user_id in the purchase request.
	 */
	public String Uid;
	public String access_token_url = "https://open.xmwan.com/v2/oauth2/access_token";
	public String user_me_url = "https://open.xmwan.com/v2/users/me";
	public String purchases_url = "https://open.xmwan.com/v2/purchases";
	/**
	 * Empty until the token response is parsed; it is appended to the user-info URL and sent as
	 * access_token when a purchase is created.
	 */
	public String token = "";
	/**
	 * Built from a successful purchase response and consumed by doPay.
	 */
	private PayInfo SDKpayinfo;

	private GotUserInfoTask userInfoTask;

	private GotPayOrderTask payTask;

	public static XMWGame newInstance(Context context, ConfigInfo configBean) {
		return new XMWGame(context, configBean);
	}

	public XMWGame(Context context, ConfigInfo configBean) {
		Utils.showLog(Utils.DEBUG, TAG, "sdk init");
		this.configInfo = configBean;
		this.context = context;
	}

	@Override
	public void login(Context context, ResultListener resultListener) {
		Utils.showLog(Utils.DEBUG, TAG, "sdk login");
		// Each call replaces the stored context, so later asynchronous callbacks use the most
		// recent Activity.
		this.context = context;
		this.loginListener = resultListener;
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// initXMWSdk sets initSdk, so only the first login initializes the SDK and later
				// logins go straight to the login screen.
				if (initSdk) {
					XMWLogin();
				} else {
					initXMWSdk();
				}
			}

		});

	}

	@Override
	public void pay(Context context, cn.welleno.api.PayInfo payInfo,
			ResultListener resultListener) {
		this.context = context;
		// Kept in a field because the asynchronous order callback reads its amount and product id
		// later.
		this.payInfo = payInfo;
		this.payListener = resultListener;
		((Activity) context).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				XMWSdkPay();
			}
		});

	}

	@Override
	public void setCallBackListener(SDKCallBackListener callBackListener) {

	}

	@Override
	public void logout(Context context, UserInfo userInfo,
			SDKCallBackListener callBackListener) {
		// Only exits the SDK; the callback listener is never invoked.
		XmwMatrix.exitXMW(context);

	}

	@Override
	public void onResume(Context context) {

	}

	@Override
	public void onPause(Context context) {

	}

	@Override
	public void onDestroy(Context context) {

	}

	private void initXMWSdk() {
		Utils.showLog(Utils.DEBUG, TAG, "包名：" + context.getPackageName());
		XmwMatrix.initxmw(context, context.getPackageName());
		// The flag is set before the login call so a repeated login does not initialize again.
		initSdk = true;
		XMWLogin();
	}

	public synchronized void XMWLogin() {
		XmwMatrix.invokeLogin(context, logincallback, true);
	}

	/**
	 * Holds the bundle reported at the order step so paycallback can reuse it, changing Key from
	 * 2001 to 2000 on success.
	 */
	Bundle myDataInfo;
	public XmwIDispatcherCallback logincallback = new XmwIDispatcherCallback() {
		public void onFinished(int errorCode, String data) {
			// Code 99 is reported as a cancel with code 1001. Any other code is parsed as JSON,
			// and if authorization_code is missing or empty nothing further happens and the
			// listener is not called.
			if (errorCode == 99) {
				if (loginListener != null) {
					loginListener.onFailture(1001, "用户取消登录");
				}
			} else {
				JSONObject parser;
				try {
					parser = new JSONObject(data);
					String authorization_code = parser.optString(
							"authorization_code", "");
					if (!"".equalsIgnoreCase(authorization_code)) {
						getAccessToken(authorization_code);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};
	/**
	 * A no-argument Handler binds to the Looper of the thread that builds this object. Messages
	 * sent from the network callback therefore run onGotUserInfoByToken on that thread. The
	 * message content is ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				// The session id is passed as empty and only the open id identifies the user.
				onGotUserInfoByToken("", Uid);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	public void getAccessToken(String authorization_code) {
		// The spinner shown here is dismissed in getUser_Me's response handler, or right here if
		// the token response fails to parse.
		progress();
		AsyncHttpConnection http = AsyncHttpConnection.getInstance();
		ParamsWrapper params = new ParamsWrapper();
		// Parameters are only added for a non-empty code. The login callback already guarantees
		// that, so the branch is always taken there.
		if (!"".equalsIgnoreCase(authorization_code)) {
			params.put("client_id", configInfo.getAppid());
			params.put("client_secret", configInfo.getAppkey());
			params.put("grant_type", "authorization_code");
			params.put("code", authorization_code);
		}
		http.post(access_token_url, params, new StringResponseHandler() {

			@Override
			public void onResponse(String response, URL url, int statusCode) {
				System.out.println("content->getAccessToken:" + response);

				try {
					JSONObject j = new JSONObject(response);
					// optString returns an empty string when access_token is absent, so a JSON
					// error body does not throw here and the flow still goes on to getUser_Me.
					token = j.optString("access_token");
					XmwMatrix.xmw_settoken(context, token);
					Utils.showLog(Utils.DEBUG, TAG, "token received");

					System.out.println("pagename:"
							+ XmwTimeData.getInstance().PackageName);
					getUser_Me();
				} catch (JSONException e) {
					e.printStackTrace();
					disprogress();
					Utils.showLog(Utils.DEBUG, TAG,
							"获取用户账号失败");
					System.out.println("url->获取用户账号失败:" + url);
					if (loginListener != null) {
						loginListener.onFailture(1000,
								ResUtil.getResStr(context, "get_user_fail"));
					}
				}
			}
		});

	}

	public void getUser_Me() {
		AsyncHttpConnection http = AsyncHttpConnection.getInstance();
		// Produces user_me_url followed by ?access_token= and the token, for example
		// ...?access_token=abc for a token "abc".
		String u = new StringBuilder(String.valueOf(user_me_url)).append(
				"?access_token=").append(token).toString();

		http.get(u, new StringResponseHandler() {
			@Override
			public void onResponse(String response, URL url, int statusCode) {
				System.out.println("content->getUser_Me:" + response);

				try {
					JSONObject json = new JSONObject(response);
					String errorString = json.optString("error", "");

					// A response with no "error" key counts as success.
					if ("".equals(errorString)) {
						String xmw_open_id = json.optString("xmw_open_id", "");
						String nickname = json.optString("nickname", "");
						System.out.println("avata1r:" + nickname);
						Uid = xmw_open_id;
						// Moves the next step onto the handler's thread; the message code 0
						// carries no meaning.
						handler.sendEmptyMessage(0);
					} else {
						Utils.showLog(Utils.DEBUG, TAG,
								"获取用户资料失败:" + errorString);
						if (loginListener != null) {
							loginListener.onFailture(1000,
									ResUtil.getResStr(context, "get_user_fail"));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (loginListener != null) {
						loginListener.onFailture(1000,
								ResUtil.getResStr(context, "get_user_fail"));
					}
				}
				// Runs after every branch, so the spinner from getAccessToken closes whether the
				// user lookup succeeded or failed.
				disprogress();
			}
		});
	}

	ProgressDialog progressDialog = null;

	private void progress() {
		// Each call makes a new dialog and replaces the field, so disprogress only reaches the
		// latest one.
		progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置样式为圆圈风格
		progressDialog.setMessage("获取游戏数据");
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		// Any exception from show is ignored, so login continues without a spinner.
		try {
			progressDialog.show();
		} catch (Exception e) {
		}
	}

	private void disprogress() {
		// Does nothing when no dialog was created or it is already hidden.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	private void onGotUserInfoByToken(String sid, String uin) {
		// 登录自己的服务器保存用户信息，并获取自己的userToken

		Utils.showLog(Utils.DEBUG, TAG,
				"登录GO服务器");
		userInfoTask = GotUserInfoTask.newInstance();
		userInfoTask.doRequest(context, this.configInfo, sid, uin,
				new UserInfoListener() {

					@Override
					public void onGotUserInfo(SdkUserInfo sdkUserInfo) {
						// A null or invalid result is reported as a failure with code 1000. A
						// valid one stores the login time in shared preferences and returns
						// Account and UserId.
						if (sdkUserInfo != null && sdkUserInfo.isValid()) {
							Utils.showLog(Utils.DEBUG, TAG,
									"登录成功！返回,UserID:"
											+ sdkUserInfo.getUserId()
											+ ",GoUserID:"
											+ sdkUserInfo.getGoUserId());
							SPUtil.saveSysMap(context,
									"INSTALLATION", "LogTime",
									sdkUserInfo.getLoginTime());
							Bundle userInfo = new Bundle();
							userInfo.putString("Account",
									sdkUserInfo.getGoUserAccount());
							userInfo.putString("UserId",
									sdkUserInfo.getGoUserId());
							if (loginListener != null) {
								loginListener.onSuccess(userInfo);
							}
						} else {
							if (loginListener != null) {
								loginListener.onFailture(
										1000,
										ResUtil.getResStr(context,
												"get_user_fail"));
							}
						}
					}

					@Override
					public void onGotFail(int code, String message) {
						if (loginListener != null) {
							loginListener.onFailture(
									1000,
									ResUtil.getResStr(context, "get_user_fail"));
						}
					}
				});
	}

	private synchronized void XMWSdkPay() {
		payTask = GotPayOrderTask.newInstance();
		payTask.doRequest(context, this.configInfo, payInfo,
				new PayInfoListener() {

					@Override
					public void onGotOrderNumber(String order_number) {
						// A null order number ends the flow silently, with neither success nor
						// failure reported.
						if (order_number != null) {
							Bundle dataInfo = new Bundle();
							dataInfo.putInt(
									"Key",
									2001);
							dataInfo.putString(
									"UserOrder",
									order_number);
							if (payListener != null) {
								// Success with Key 2001 only means the order was created. The real
								// payment outcome comes later through paycallback, using this same
								// bundle.
								payListener.onSuccess(dataInfo);
							}
							myDataInfo = dataInfo;
							String transNo = order_number;
							// The amount is truncated toward zero, so 6.99 becomes 6.
							int money = (int) payInfo.getAmount().floatValue();
							String pagename = payInfo.getProductId();
							// Seconds since the epoch. The same value goes into both the request
							// and the signature, so they match.
							int timestamp = (int) (System.currentTimeMillis() / 1000);
							AsyncHttpConnection http = AsyncHttpConnection
									.getInstance();
							ParamsWrapper params = new ParamsWrapper();
							// Only the four fields added below go into the signed string. Its
							// string form is followed by notify_url, timestamp and client_secret,
							// MD5-hashed and lowercased. The notify URL text must equal the one
							// put in params for the two sides to agree.
							ParamsWrapper sign_params = new ParamsWrapper();
							params.put("access_token", token);
							params.put("client_id", configInfo.getAppid());
							params.put("client_secret", configInfo.getAppkey());
							params.put("amount", money);
							params.put("app_order_id", transNo);
							params.put("app_user_id", Uid);
							params.put(
									"notify_url",
									"http://callback.example/interface_v2.php?c=IOtherOrder&m=ICallbackOrder37");
							params.put("timestamp", timestamp);
							params.put("app_subject", pagename);

							sign_params.put("amount", money);
							sign_params.put("app_order_id", transNo);
							sign_params.put("app_subject", pagename);
							sign_params.put("app_user_id", Uid);

							String sign = Md5Encrypt
									.encrypt(
											new StringBuilder(String
													.valueOf(sign_params
															.toString()))
													.append("&notify_url=http://callback.example/interface_v2.php?c=IOtherOrder&m=ICallbackOrder37&timestamp=")
													.append(timestamp)
													.append("&client_secret=")
													.append(configInfo
															.getAppkey())
													.toString()).toLowerCase();

							Utils.showLog(Utils.DEBUG, TAG,
									"signparams ->" + sign_params.toString());
							Utils.showLog(Utils.DEBUG, TAG,
									"sign -> " + sign);
							// The signature is added last, so it is not part of the string it
							// signs.
							params.put("sign", sign);
							http.post(purchases_url, params,
									new StringResponseHandler() {

										@Override
										public void onResponse(
												String response, URL url,
												int statusCode) {
											System.out.println("content:"
													+ response);

											try {
												JSONObject j = new JSONObject(
														response);
												// An empty or missing error_description means the
												// purchase was created.
												String errorcode = j.optString(
														"error_description", "");

												if (errorcode
														.equalsIgnoreCase("")) {

													String purchase_serial = j
															.optString(
																	"serial");
													String amount = j
															.optString("amount");
													String app_subject = j
															.optString("app_subject");
													SDKpayinfo = new PayInfo();
													SDKpayinfo
															.setPurchase_serial(purchase_serial);
													SDKpayinfo
															.setAmount(amount);
													SDKpayinfo
															.setApp_subject(app_subject);
													// Opens the SDK pay screen with the returned serial,
													// amount and subject; the result arrives in
													// paycallback.
													doPay();
												} else {
													disprogress();
													Message m = new Message();
													m.what = 1;
													m.obj = errorcode;
													if (payListener != null) {
														payListener.onFailture(
																2004, errorcode);
													}
												}
												// Runs after both branches, so the dialog is also
												// dismissed after a successful purchase creation.
												disprogress();
											} catch (JSONException e) {
												e.printStackTrace();
												disprogress();
												Message m = new Message();
												m.what = 1;
												m.obj = "申请消费订单失败";
												if (payListener != null) {
													payListener.onFailture(
															2004, "申请消费订单失败");
												}
												System.out.println("url+" + url);
											}
										}
									});
						}

					}

					@Override
					public void onGotFail(int code, String message) {
						// An order-number failure is always reported to the game as code 2004,
						// whatever code the task returned.
						Utils.showLog(Utils.DEBUG, TAG,
								"支付失败！code= " + code + ",msg=" + message);
						if (payListener != null) {
							payListener.onFailture(
									2004,
									"用户未完成支付操作");
						}
					}

				});

	}

	public XmwIDispatcherCallback paycallback = new XmwIDispatcherCallback() {
		public void onFinished(int code, String data) {
			System.out.println("code:" + code + " data:" + data);
			// 99 means payment failed, 1 is ignored, and 0 is success; any other code reports
			// nothing.
			if (code == 99) {
				/**
				 * 支付失败
				 */
				if (payListener != null) {
					payListener.onFailture(
							2004, "用户未完成支付操作");
				}
			} else if (code == 1) {

			} else if (code == 0) {
				// Relies on myDataInfo having been set at the order step of this payment.
				myDataInfo
						.putInt("Key",
								2000);
				if (payListener != null) {
					payListener.onSuccess(myDataInfo);
				}
			}

		}
	};

	/**
	 * Requires SDKpayinfo from a successful purchase response; it is only called from that path.
	 */
	public void doPay() {
		XmwMatrix.invokePay(context, paycallback, SDKpayinfo);
	}

}
