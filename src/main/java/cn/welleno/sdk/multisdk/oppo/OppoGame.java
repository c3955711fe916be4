/*
 * Adapts the GameCenterSDK to the common MultiSDKInterface, so the host game can log in, pay and
 * exit through one API. Login runs in three asynchronous stages: doLogin, then doGetTokenAndSsoid,
 * then GotUserInfoTask sends the token and ssoid to the game server, and only that server reply
 * decides the success reported to loginListener. Payment first asks the game server for an order
 * number through GotPayOrderTask and reports it. It then opens the SDK payment for that order. The
 * listeners, current activity and pay info live in fields that login and pay set and later
 * callbacks read, so a new call replaces the listener that pending callbacks will use.
 */
package cn.welleno.sdk.multisdk.oppo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import cn.welleno.api.PayInfo;
import cn.welleno.api.ResultListener;
import cn.welleno.api.SDKCallBackListener;
import cn.welleno.api.UserInfo;
import cn.welleno.sdk.common.ConfigInfo;
import cn.welleno.sdk.common.SdkUserInfo;
import cn.welleno.sdk.common.sdkInterface.MultiSDKInterface;
import cn.welleno.sdk.common.sdkInterface.MultiSDKLifeMangeInterface;
import cn.welleno.sdk.common.task.GotPayOrderTask;
import cn.welleno.sdk.common.task.GotUserInfoTask;
import cn.welleno.sdk.common.task.UserInfoListener;
import cn.welleno.sdk.gosdk.task.PayInfoListener;
import cn.welleno.sdk.gosdk.util.ResUtil;
import cn.welleno.sdk.gosdk.util.SPUtil;
import cn.welleno.sdk.gosdk.util.Utils;

import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.callback.GameExitCallback;
import com.nearme.game.sdk.common.model.biz.GameCenterSettings;
import com.nearme.game.sdk.common.model.biz.ReqUserInfoParam;
import com.nearme.game.sdk.common.util.AppUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class OppoGame implements
		MultiSDKInterface,MultiSDKLifeMangeInterface {

	public static final String TAG = "GoGameSDK";
	private Activity mCurrentActivity;
	private PayInfo payInfo;
	private ResultListener payListener;
	private ResultListener loginListener;
	private GotPayOrderTask payTask;
	private GotUserInfoTask userInfoTask;
	/**
	 * Holds the latest game-server order number so the SDK payment success callback can put it
	 * back into the result bundle.
	 */
	private String order_num = "";
	/**
	 * mytoken and myssoid keep the credentials from the last successful token request.
	 */
	private String mytoken;
	private String myssoid;
	private Context mContext;
	private ConfigInfo configInfo;


	/**
	 * The SDK is initialised during construction, so configInfo must already supply the app key
	 * and secret when newInstance is called.
	 */
	public OppoGame(final Context mContext, final ConfigInfo configInfo) {
		this.mContext = mContext;
		this.configInfo = configInfo;
		initSDK();
	}
	
	public static OppoGame newInstance(Context mContext,ConfigInfo configBean) {
		return new OppoGame(mContext, configBean);
	}
	
	private void initSDK() {
		// Init runs only when the current process name equals the package name, which is the app's
		// main process; any other process of the same app skips it.
		if (mContext.getApplicationInfo().packageName.equals(AppUtil.getCurrentProcessName(mContext))) {
			// init
			String appKey = configInfo.getAppkey();
			String appSecret = configInfo.getAppSecret();

			GameCenterSettings gameCenterSettings = new GameCenterSettings(false, appKey, appSecret, true, false);
			GameCenterSDK.init(gameCenterSettings, mContext);

		}
	}

	@Override
	public void login(Context context,ResultListener loginCallBack) {
		// The context is cast to Activity, so callers must pass an Activity or this throws
		// ClassCastException.
		mCurrentActivity = (Activity) context;
		loginListener = loginCallBack;
		GameCenterSDK.getInstance().doLogin(context, new ApiCallback() {
			
			@Override
			public void onSuccess(String resultMsg) {
				// Platform login success is not reported to the game yet; loginListener hears
				// success only after the token exchange and the server check.
				doGetTokenAndSsoid();				
			}
			
			@Override
			public void onFailure(String resultMsg, int resultCode) {
				if (loginListener != null) {
					// Every login failure stage reports the same code 1000.
					loginListener.onFailture(1000, "用户登录失败");
				}
			}
		});
	}

	/**
	 * Expects a JSON reply with string keys token and ssoid; if either is missing, the
	 * JSONException is only printed and loginListener receives no callback.
	 */
	public void doGetTokenAndSsoid() {
		GameCenterSDK.getInstance().doGetTokenAndSsoid(new ApiCallback() {
			
			@Override
			public void onSuccess(String resultMsg) {
				try {
					JSONObject json=new JSONObject(resultMsg);
					String token = json.getString("token");
					String  ssoid =  json.getString("ssoid");
					mytoken = token;
					myssoid = ssoid;
					// The token is passed as sid and the ssoid as uin of the game-server request.
					onGotUserInfoByToken(token, ssoid);
					doGetUserInfoByCpClient(mytoken, myssoid);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(String content, int resultCode) {
				if (loginListener != null) {
					loginListener.onFailture(1000, "用户登录失败");
				}
			}
		});
	}

	private void doGetUserInfoByCpClient(String token, String ssoid) {
		GameCenterSDK.getInstance().doGetUserInfo(new ReqUserInfoParam(token, ssoid),new ApiCallback() {
			
			@Override
			public void onSuccess(String resultMsg) {
				
			}
			
			@Override
			public void onFailure(String resultMsg, int resultCode) {
				
			}
		});
	}

	@Override
	public void pay(Context context, PayInfo payInfo, ResultListener payCallBack) {
		mCurrentActivity = (Activity) context;
		payListener = payCallBack;
		this.payInfo = payInfo;
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				oppoSdkPay();
			}
		});
	}

	@Override
	public void logout(final Context context, UserInfo userInfo,final SDKCallBackListener sdkCallBackListener) {
		// Code 2007 is sent only when the SDK's exit flow calls exitGame; if the user cancels, no
		// callback is made.
		GameCenterSDK.getInstance().onExit((Activity)context, new GameExitCallback() {
			@Override
			public void exitGame() {
				sdkCallBackListener.onCallBack(2007, "用户退出账号");
			}
		});
	}

	@Override
	public void onResume(Context context) {
		GameCenterSDK.getInstance().onResume((Activity)context);
		
	}
	@Override
	public void onPause(Context context) {
		GameCenterSDK.getInstance().onPause();
	}
	@Override
	public void onDestroy(Context context) {
		GameCenterSDK.getInstance().onPause();
	}
	

	/**
	 * Success requires a non-null SdkUserInfo whose isValid is true; the login time is then saved
	 * under INSTALLATION/LogTime and the Go account and user id are returned under the keys
	 * Account and UserId.
	 */
	private void onGotUserInfoByToken(String sid,String uin) {
		Utils.showLog(Utils.DEBUG, TAG, "登录GO服务器");
		userInfoTask = GotUserInfoTask.newInstance();
		userInfoTask.doRequest(mContext, configInfo,sid, uin,new UserInfoListener() {
			@Override
			public void onGotUserInfo(SdkUserInfo userBean) {
				if(userBean != null && userBean.isValid()) {
					Utils.showLog(Utils.DEBUG, TAG, "登录成功！返回,UserID:"+userBean.getUserId()+",GoUserID:"+userBean.getGoUserId());
					SPUtil.saveSysMap(mContext,"INSTALLATION", "LogTime",userBean.getLoginTime());
					Bundle bundle = new Bundle();
					bundle.putString("Account", userBean.getGoUserAccount());
					bundle.putString("UserId", userBean.getGoUserId());
					if (loginListener != null) {
						loginListener.onSuccess(bundle);
					}
				}else{
					if (loginListener != null) {
						loginListener.onFailture(1000, ResUtil.getResStr(mContext, "get_user_fail"));
					}
				}
			}
			
			@Override
			public void onGotFail(int code, String msg) {
				if (loginListener != null) {
					loginListener.onFailture(1000, ResUtil.getResStr(mContext, "get_user_fail"));
				}
			}
		});
	}
	
	/**
	 * Synchronized on this instance, so two pay requests cannot build and start their order tasks
	 * at the same time.
	 */
	private synchronized void oppoSdkPay() {
		payTask = GotPayOrderTask.newInstance();
		payTask.doRequest(mCurrentActivity, configInfo,payInfo, new PayInfoListener() {

			@Override
			public void onGotOrderNumber(final String order_number) {
				if (order_number != null) {
					final Bundle dataInfo = new Bundle();
					// Key 2001 tells the caller the order exists but is not yet paid; the same
					// bundle later gets Key 2000 after SDK success, so the caller's onSuccess runs
					// twice for one purchase.
					dataInfo.putInt("Key", 2001);
					dataInfo.putString("UserOrder", order_number);
					if (payListener != null) {
						payListener.onSuccess(dataInfo);
					}
					order_num = order_number;
					// The amount is scaled by 100 and rounded: 12.34 * 100.0 can give 1233.9999…,
					// which a plain cast would truncate to 1233, while Math.round yields 1234.
					com.nearme.game.sdk.common.model.biz.PayInfo myPayInfo = new com.nearme.game.sdk.common.model.biz.PayInfo(order_num, "",(int) Math.round(payInfo.getAmount()* 100.0));
					myPayInfo.setProductDesc(payInfo.getProductMsg());// 商品描述
					myPayInfo.setProductName(payInfo.getProductName()); // 商品名称
					// The game server receives the SDK's payment notification at this callback
					// address.
					myPayInfo.setCallbackUrl("http://203.0.113.10/GGame/interface_v2.php?c=IOtherOrder&m=ICallbackOrder5");// 设置回调地址
					// 调起OPPO 充值
					GameCenterSDK.getInstance().doPay(mContext, myPayInfo,new ApiCallback() {
						
						@Override
						public void onSuccess(String resultMsg) {
							dataInfo.putString("UserOrder",order_num);
							dataInfo.putInt("Key", 2000);
							if (payListener != null) {
								payListener.onSuccess(dataInfo);
							}
						}
						
						@Override
						public void onFailure(String resultMsg, int resultCode) {
							if (payListener != null) {
								// Code 2004 is used for every payment failure path: SDK failure, a
								// null order number and a failed order request.
								payListener.onFailture(2004,"用户未完成支付操作");
							}
						}
					});
				} else {
					Utils.showMsg(mCurrentActivity,"创建订单失败，请稍后重试");
					if (payListener != null) {
						payListener.onFailture(2004,"用户未完成支付操作");
					}
				}
			}

			@Override
			public void onGotFail(int code, String msg) {
				Utils.showMsg(mCurrentActivity, "支付失败!msg="+msg);
				Utils.showLog(Utils.DEBUG, TAG,"支付失败！code= " + code + ",msg=" + msg);
				if (payListener != null) {
					payListener.onFailture(2004, "用户未完成支付操作");
				}
			}
		});
	}

}
