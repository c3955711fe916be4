/*
 * Adapts SogouGamePlatform to the same MultiSDK login, payment, lifecycle and callback interfaces.
 * login and pay store the caller's Context and listener in fields and move to the UI thread. The
 * first login prepares and initialises the platform, and init success creates the floating menu
 * and continues into the platform login. A successful platform login sends the session key and
 * user id to the game server through GotUserInfoTask, while pay obtains a server order number
 * through GotPayOrderTask before opening the platform payment. Callbacks read the shared fields,
 * so a newer call replaces the context and listeners they report to.
 */
package cn.welleno.sdk.multisdk.sogou;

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
import cn.welleno.sdk.common.sdkInterface.MultiSDKInterface;
import cn.welleno.sdk.common.sdkInterface.MultiSDKLifeMangeInterface;
import cn.welleno.sdk.common.task.GotPayOrderTask;
import cn.welleno.sdk.common.task.GotUserInfoTask;
import cn.welleno.sdk.common.task.UserInfoListener;
import cn.welleno.sdk.gosdk.task.PayInfoListener;
import cn.welleno.sdk.gosdk.util.ResUtil;
import cn.welleno.sdk.gosdk.util.SPUtil;
import cn.welleno.sdk.gosdk.util.Utils;

import com.sogou.gamecenter.sdk.SogouGamePlatform;
import com.sogou.gamecenter.sdk.bean.SogouGameConfig;
import com.sogou.gamecenter.sdk.listener.InitCallbackListener;
import com.sogou.gamecenter.sdk.listener.LoginCallbackListener;
import com.sogou.gamecenter.sdk.listener.OnExitListener;
import com.sogou.gamecenter.sdk.listener.PayCallbackListener;
import com.sogou.gamecenter.sdk.listener.SwitchUserListener;
import com.sogou.gamecenter.sdk.views.FloatMenu;

import java.util.HashMap;
import java.util.Map;

public class sogouGame implements MultiSDKInterface, MultiSDKLifeMangeInterface,
    MultiSDKCallBackInterface
{
  public static final String TAG = "GoGameSDK";
  private SDKCallBackListener cbListener;
  Bundle dataInfo;
  /**
   * Set only by initSuccess; while false, every login call re-runs the prepare and init sequence.
   */
  private boolean initSdk = false;
  private SogouGamePlatform mSogouGamePlatform = SogouGamePlatform.getInstance();
  private ResultListener loginListener;
  private ConfigInfo configInfo;
  private GotUserInfoTask userInfoTask;
  private GotPayOrderTask payTask;
  private PayInfo payInfo;
  private ResultListener payListener;
  private Context context;
  /**
   * Null until initSuccess creates it; onResume, onPause and loginSuccess check for null before
   * using it.
   */
  private FloatMenu mFloatMenu;
  
  
  public sogouGame(Context context, ConfigInfo configBean)
  {
    Utils.showLog(Utils.DEBUG, "GoGameSDK", "sdk init");
    this.configInfo = configBean;
    this.context = context;
  }
  

  public static sogouGame newInstance(Context context, ConfigInfo configBean)
  {
    return new sogouGame(context, configBean);
  }

  /**
   * The Context must be an Activity because it is cast to reach runOnUiThread.
   */
  @Override
  public void login(final Context context, final ResultListener listener) {
    Utils.showLog(Utils.DEBUG, "GoGameSDK", "sdk login");
    this.context = context;
    loginListener = listener;

    // 执行登录
    ((Activity)context).runOnUiThread(new Runnable() {
      public void run() {
        if (initSdk) {
        	SogouLogin();
        } else {
        	initSogouSdk();
        }
      }
    });
  }

  @Override
  public void pay(final Context context, final PayInfo payInfo,
                  final ResultListener listener) {
    this.context = context;
    this.payInfo = payInfo;
    payListener = listener;

    ((Activity)context).runOnUiThread(new Runnable() {
      public void run() {
    	  SogouSdkPay();
      }
    });
  }

  /**
   * Only the platform exit callback's onCompleted shows the toast and reports 2007, so nothing
   * reaches the listener unless the exit flow completes.
   */
  public void logout(final Context context, final UserInfo userInfo,
		  final SDKCallBackListener listener) {
	  mSogouGamePlatform.exit(new OnExitListener(context) {
		public void onCompleted() {
			 Toast.makeText(context, "成功退出", Toast.LENGTH_SHORT)
             .show();
			  listener.onCallBack(2007,
                      "用户退出账号");
		}
	});
  }

  @Override
  public void onResume(Context paramContext) {
	  // 悬浮菜单在初始化成功后才创建
	  if (mFloatMenu != null) {
		  mFloatMenu.show();
	  }
  }

  @Override
  public void onPause(Context paramContext) {
	  if (mFloatMenu != null) {
		  mFloatMenu.hide();
	  }
  }

  @Override
  public void onDestroy(Context paramContext) {
  }

  private void initSogouSdk() {
	  SogouGameConfig config = new SogouGameConfig();
	  config.devMode = ConfigInfo.isDebug();
	  // gid must be a decimal integer string, otherwise parseInt throws before prepare is reached.
	  config.gid = Integer.parseInt(configInfo.getAppid());
	  config.appKey = configInfo.getAppkey();
	  config.gameName = configInfo.getGameName();
	  
	  // prepare receives the config before init runs, and only init's success callback sets
	  // initSdk and starts the login.
	  mSogouGamePlatform.prepare(context, config);
	  mSogouGamePlatform.openLogInfo();
	  mSogouGamePlatform.init(context, new InitCallbackListener() {
		@Override
		public void initSuccess() {
			// The floating menu is created before initSdk is set and before login, so the login
			// success handler can position and show it.
			mFloatMenu = mSogouGamePlatform.createFloatMenu(context, true);
			initSdk = true;
			SogouLogin();
		}
		
		@Override
		public void initFail(int code, String msg) {
			// A failed init shows the message and reports 1000 to loginListener.
			Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
			if (null != loginListener) 
				loginListener.onFailture(1000, "初始化失败");
		}
	});
  }
  
	/**执行登录 */
	public synchronized void SogouLogin() {
		// loginFail reports 1001 for every failure code, the same result as a user cancel.
		mSogouGamePlatform.login(context, new LoginCallbackListener() {
			

			@Override
			public void loginSuccess(int code, com.sogou.gamecenter.sdk.bean.UserInfo userInfo) {
				Log.d(TAG, "CP loginSuccess:" + userInfo);

				// Places the menu at x 10, y 100; the switch-user callbacks have empty bodies.
				if (mFloatMenu != null) {
					mFloatMenu.setParamsXY(10, 100);
					mFloatMenu.show();
					mFloatMenu.setSwitchUserListener(new SwitchUserListener() {
						
						@Override
						public void switchSuccess(int code, com.sogou.gamecenter.sdk.bean.UserInfo userInfo) {
							// 切换账号
						}

						@Override
						public void switchFail(int code, String msg) {
							// 切换账号失败
						}
					});
				  }
			 
			 // The numeric user id is converted to a string to fill the uin argument of the server
			 // login.
			 onGotUserInfoByToken(userInfo.getSessionKey(), userInfo.getUserId().toString());
				
			}

			@Override
			public void loginFail(int code, String msg) {
				Log.d(TAG, "CP loginFail:" + msg);
				Utils.showLog(
						Utils.DEBUG,
						"GoGameSDK",
						"用户登录失败或取消登录");
				if (null != loginListener) 
					loginListener.onFailture(1001,
							"用户取消登录");
			}
		});
	  }

	/**
	 * Same server exchange as the Snail login: null, invalid or failed results give 1000 with
	 * get_user_fail, while success saves LogTime and passes Account and UserId.
	 */
	private void onGotUserInfoByToken(String sid, String uin) {
		Utils.showLog(Utils.DEBUG, "GoGameSDK", "登录GO服务器");
		userInfoTask = GotUserInfoTask.newInstance();
		userInfoTask.doRequest(context, configInfo, sid, uin, new UserInfoListener() {
			@Override
			public void onGotUserInfo(SdkUserInfo userInfo) {
				if (userInfo == null || !userInfo.isValid()) {
					if (null != loginListener) 
					loginListener.onFailture(1000,
							ResUtil.getResStr(context,"get_user_fail"));
				} else {
					Utils.showLog(Utils.DEBUG, "GoGameSDK",
							"登录成功！返回,UserID:" + userInfo.getUserId() + ",GoUserID:" + userInfo.getGoUserId()
							);
					SPUtil.saveSysMap(context, "INSTALLATION",
							"LogTime", userInfo.getLoginTime());
					Bundle mBundle = new Bundle();
					mBundle.putString("Account", userInfo.getGoUserAccount());
					mBundle.putString("UserId", userInfo.getGoUserId());
					
					if (null != loginListener) 
					loginListener.onSuccess(mBundle);
				}
			}

			@Override
			public void onGotFail(int code, String msg) {
				if (null != loginListener) 
				loginListener.onFailture(1000,
						ResUtil.getResStr(context,"get_user_fail"));
			}
		});
	}
	
	/** 执行支付 */
	private synchronized void SogouSdkPay() {
		// A null order number ends the flow without notifying payListener; a non-null one is
		// reported with Key 2001 before the platform payment opens.
		payTask = GotPayOrderTask.newInstance();
		payTask.doRequest(context, configInfo, payInfo,
				new PayInfoListener() {
					@Override
					public void onGotOrderNumber(String order_number) {
						if (order_number != null) {
							// 调起SDK支付
							final Bundle dataInfo = new Bundle();
							dataInfo.putInt("Key", 2001);
							dataInfo.putString("UserOrder", order_number);
							if (null != payListener) {
								payListener.onSuccess(dataInfo);
							}
							// Truncates the amount to a whole number, e.g. 12.8 becomes 12.
							int money=(int) payInfo.getAmount().floatValue();
				        	
				        	// The server order number is passed as app_data so the platform
				        	// payment carries it.
				        	String appData = order_number;
				        	
				        	Map<String, Object> data = new HashMap<String, Object>();
				        	// The currency entry is the game name from ConfigInfo, and rate is a
				        	// fixed 10.00.
				        	data.put("currency", configInfo.getGameName());
				        	data.put("rate", 10.00f);
				        	data.put("product_name", payInfo.getProductName());
				        	data.put("amount", money);
				        	data.put("app_data", appData);
				        	data.put("appmodes", false);
				        	mSogouGamePlatform.pay(context, data, new PayCallbackListener() {
				        		

								@Override
								public void paySuccess(String orderId, String appData) {
									Log.d(TAG, "paySuccess orderId:" + orderId + " appData:" + appData);
									Utils.showLog(Utils.DEBUG, "GoGameSDK",
											"支付成功" + appData);
									// Overwrites Key in the Bundle sent earlier, so the listener
									// receives the same Bundle a second time, now with 2000.
									dataInfo.putInt("Key", 2000);
	                            	 if (null != payListener) {
	                            		 payListener.onSuccess(dataInfo);
	                            		 Utils.showLog(Utils.DEBUG, "GoGameSDK",
	         								"支付成功->dataInfo:" + String.valueOf(dataInfo));
	                            	 }
								}

								
								@Override
								public void payFail(int code, String orderId, String appData ) {
									// Payment failure is only logged; payListener keeps the 2001
									// result it already got.
									if (orderId != null) {
										Log.e(TAG, "payFail code:" + code + "orderId:" + orderId + " appData:" + appData);
									} else {
										Log.e(TAG, "payFail code:" + code + " appData:" + appData);
									}
									
								}
							});
						}

					}
					

					@Override
					public void onGotFail(int code, String msg) {
						// A failed order-number request is reported as 2004 whatever code the
						// server returned.
						Utils.showLog(Utils.DEBUG,"GoGameSDK","支付失败！code= " + code + ",msg="+msg);
						
						if(null!=payListener){
							payListener.onFailture(2004,
									"用户未完成支付操作");
						}
					}
					
				});
	  }
  
  
  public void setCallBackListener(SDKCallBackListener callBackListener)
  {
    this.cbListener = callBackListener;
  }
  
}
