/*
 * Adapts the SnailCommplatform SDK to the MultiSDK login, payment, lifecycle and callback
 * interfaces. login and pay each store the calling Context and listener in fields, then move to
 * the UI thread. The first login runs SDK initialisation, which then continues into the SDK login;
 * the resulting session id and uin are exchanged with the game server through GotUserInfoTask
 * before loginListener hears the result. pay first obtains an order number from GotPayOrderTask,
 * reports it, then starts the SDK purchase and reports again on success. Because the callbacks
 * read context, payInfo and the listeners from fields, a later call replaces what earlier pending
 * callbacks will use.
 */
package cn.welleno.sdk.multisdk.snail;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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

import com.snailgame.mobilesdk.OnInitCompleteListener;
import com.snailgame.mobilesdk.OnLoginProcessListener;
import com.snailgame.mobilesdk.OnPayProcessListener;
import com.snailgame.mobilesdk.SnailCommplatform;
import com.snailgame.mobilesdk.entry.SnailAppInfo;
import com.snailgame.mobilesdk.entry.SnailBuyInfo;

public class SnailGame implements MultiSDKInterface,
		MultiSDKLifeMangeInterface, MultiSDKCallBackInterface {
	public static final String TAG = "GoGameSDK";

	/**
	 * Becomes true only when SDK initialisation reports code 0; until then each login call runs
	 * initsnailSdk, which itself continues into snailLogin.
	 */
	private boolean initSdk = false;

	/**
	 * Replaced on every login and pay call; the SDK calls below cast it to Activity, so it must be
	 * one.
	 */
	private Context context;
	private ConfigInfo configInfo;
	/**
	 * Read only when the order-number callback arrives, so it holds whatever the most recent pay
	 * call stored.
	 */
	private PayInfo payInfo;

	private ResultListener loginListener;
	private ResultListener payListener;
	private SDKCallBackListener cbListener;
	private GotUserInfoTask userInfoTask;
	private GotPayOrderTask payTask;

	public SnailGame(Context paramContext, ConfigInfo paramConfigBean) {
		Utils.showLog(Utils.DEBUG, "GoGameSDK", "sdk init");
		this.configInfo = paramConfigBean;
		this.context = paramContext;
	}

	public static SnailGame newInstance(Context paramContext,
			ConfigInfo paramConfigBean) {
		return new SnailGame(paramContext, paramConfigBean);
	}

	/**
	 * The Context must be an Activity, since it is cast to reach runOnUiThread; anything else
	 * throws ClassCastException before any listener is called.
	 */
	@Override
	public void login(final Context paramContext,
			final  ResultListener paramListener) {
		Utils.showLog(Utils.DEBUG, "GoGameSDK", "sdk login");
		context = paramContext;
		loginListener = paramListener;

		// 执行登录
		((Activity)paramContext).runOnUiThread(new Runnable() {
			public void run() {
				if (initSdk) {
					snailLogin();
				} else {
					initsnailSdk();
				}
			}
		});
	}

	/**
	 * Returns at once; results arrive on the listener, first with key 2001 and the order number,
	 * then with key 2000 if the SDK purchase succeeds.
	 */
	@Override
	public void pay(final Context paramContext, final PayInfo payInfo,
			 ResultListener paramListener) {
		context = paramContext;
		this.payInfo = payInfo;
		payListener = paramListener;

		((Activity)paramContext).runOnUiThread(new Runnable() {
			public void run() {
				snailSdkPay();
			}
		});
	}

	/**
	 * Shows the SDK floating button and forwards the resume event; onPause mirrors this by hiding
	 * it.
	 */
	@Override
	public void onResume(Context paramContext) {
		 SnailCommplatform.getInstance().showFloatView((Activity)paramContext, true);
		 SnailCommplatform.getInstance().snailOnResume();// 调用账号登录sdk的系统回调方法
	}

	@Override
	public void onPause(Context paramContext) {
		SnailCommplatform.getInstance().showFloatView((Activity)paramContext, false);
		SnailCommplatform.getInstance().snailOnPause();// 调用账号登录sdk的系统回调方法
	}

	@Override
	public void onDestroy(Context paramContext) {
	}

	/**
	 * The app id from ConfigInfo must be a decimal integer string, otherwise Integer.parseInt
	 * throws NumberFormatException before snailInit is reached.
	 */
	private void initsnailSdk() {
        SnailAppInfo appInfo = new SnailAppInfo();
        //传入app id
        appInfo.setAppId(Integer.parseInt(configInfo.getAppid()));
        //传入app key
        appInfo.setAppKey(configInfo.getAppkey());
        //初始化
        SnailCommplatform.getInstance().snailInit((Activity)context, appInfo, new OnInitCompleteListener() {
            @Override
            public void onComplete (int code) {
                // Code 0 continues straight into login and fixes the screen orientation; code 1
                // shows a non-cancelable failure dialog and loginListener is not called; other
                // codes do nothing.
                switch (code) {
                    case 0:
                    	snailLogin();
						initSdk = true;
						SnailCommplatform.getInstance().snailSetScreenOrientation(1); 
                        break;
                    case 1:
                        AlertDialog ad = new AlertDialog.Builder(context).create();
                        ad.setTitle("提示");
                        ad.setMessage("初始化失败！");
                        ad.setCancelable(false);//设置点击椭圆框外边 不会取消
                        ad.setButton("退出", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        ad.show();
                        break;
                }
                
            }
        });
	}

	/**执行登录 */
	public synchronized void snailLogin() {
		// Code 0 fetches the session id and uin and hands them to the server login; -2 is a user
		// cancel, reported as 1001; every other code is only logged, so loginListener never hears
		// about it.
		SnailCommplatform.getInstance().snailLogin((Activity) context,   new OnLoginProcessListener() {
					public void finishLoginProcess(int code) {
							 if (code == 0) {
								Log.d("TAG", "login success");
								String sessionId = SnailCommplatform.getInstance()
										.getSessionId();

								String uin = SnailCommplatform.getInstance().getLoginUin();//调用此方法，获取账号uin
								
								Log.d("TAG", "session id is " + sessionId);
								Log.d("TAG", "uin is " + uin);
								// 通知用户登录成功
								onGotUserInfoByToken(sessionId, uin);
								// The floating button is created right after the server request is
								// started, not after the server answers.
								SnailCommplatform.getInstance().createFloatView((Activity)context,  true);// 显示浮动按钮
			
							}else if (-2== code) {
						Utils.showLog(Utils.DEBUG, "GoGameSDK",
								"登录取消");
							// 执行登录回调
					if (null != loginListener) {
						loginListener.onFailture(1001,
								"用户取消登录");
					}
								}else{
					Utils.showLog(Utils.DEBUG, "GoGameSDK",
							"登录失败");
				}
			}
		});
	}

	/**
	 * Exchanges the SDK session id and uin for a game-server account. A null or invalid user, or a
	 * failed request, is reported as code 1000 with the get_user_fail string; on success the login
	 * time is saved under INSTALLATION/LogTime and the listener gets a Bundle with Account and
	 * UserId.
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
	private synchronized void snailSdkPay() {
		// Requests a server order number for payInfo; a null order number in the callback ends the
		// flow without calling payListener.
		payTask = GotPayOrderTask.newInstance();
		payTask.doRequest(context, configInfo, payInfo,
				new PayInfoListener() {

					@Override
					public void onGotOrderNumber(String order_number) {
						if (order_number != null) {
							// 调起SDK支付
							final Bundle dataInfo = new Bundle();
							// The same Bundle is sent twice: first with Key 2001 as soon as the
							// order exists, then with Key overwritten to 2000 when the SDK reports
							// success.
							dataInfo.putInt("Key", 2001);
							dataInfo.putString("UserOrder", order_number);
							if (null != payListener) {
								payListener.onSuccess(dataInfo);
							}
							
							// The amount is truncated to a whole number, e.g. 6.99 becomes 6 and
							// 0.5 becomes 0.
							int money=(int) payInfo.getAmount().floatValue();
					        // 物品名称
					        String name = payInfo.getProductName();
					        // 物品描述
					        String body = payInfo.getProductMsg();
					        // 设置物品
					        String productId=payInfo.getProductId(); 
					        
							 SnailBuyInfo buyInfo = new SnailBuyInfo();
				        	// The server order number becomes the purchase serial, tying the SDK
				        	// payment to that order.
				        	buyInfo.setSerial(order_number);
				        
				        	buyInfo.setProductId(productId);
				        	buyInfo.setProductName(name);
				        	buyInfo.setProductPrice(money);
				        	buyInfo.setPayDescription(body);
				        	// The return value is used only for logging; a nonzero payError or any
				        	// nonzero finishPayProcess code leaves payListener with only the
				        	// earlier 2001 result.
				        	int payError = SnailCommplatform.getInstance().snailUniPayAsyn(buyInfo, (Activity)context, new OnPayProcessListener() {
				        		public void finishPayProcess(int code) {
				                	switch (code) {
				                        case 0:
				                        	dataInfo.putInt("Key", 2000);
				                        	 if (null != payListener) {
				                        		 payListener.onSuccess(dataInfo);
				                        		 Utils.showLog(Utils.DEBUG, "GoGameSDK",
				 								"支付成功->dataInfo:" + String.valueOf(dataInfo));
				                        	 }
				                        	break;
				                        default:
				                        	break;
				                    }
				                }
				        	});
				        	
				        	if(payError != 0){
				        	    Utils.showLog(Utils.DEBUG, "GoGameSDK", "pay failed. payError is " + payError);
				        	}
						}
					}

					@Override
					public void onGotFail(int code, String msg) {
						Utils.showLog(Utils.DEBUG,"GoGameSDK","支付失败！code= " + code + ",msg="+msg);
						
						if(null!=payListener){
							payListener.onFailture(2004,
									"用户未完成支付操作");
						}
					}
					
				});
	}

	/**
	 * Works as a double-press exit: a call more than 2000 ms after the last recorded press shows a
	 * toast and records the time, while a call within 2000 ms reports 2007 to the listener. Since
	 * mExitTime starts at 0, the first call always shows the toast; presses at t and t+1500 ms
	 * report 2007, presses at t and t+2500 ms show the toast twice.
	 */
	@Override
	public void logout(final Context context, final UserInfo userInfo,
			final SDKCallBackListener listener) {
				if ((System.currentTimeMillis() - mExitTime) > 2000) { 
					Toast.makeText(context, "再按一次退出游戏", Toast.LENGTH_SHORT).show();
					mExitTime = System.currentTimeMillis(); 
				} else { 
					 listener.onCallBack(2007,"用户退出账号");
				}
	 }

	private long mExitTime;
	 
	@Override
	public void setCallBackListener(SDKCallBackListener callBackListener) {
		cbListener = callBackListener;

	}

	Bundle dataInfo;
}
