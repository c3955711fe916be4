/*
 * Adapts the Zhuoyou pay SDK to the Welleno multi-SDK interfaces for login, payment, logout and
 * lifecycle events. Login runs on the UI thread: init supplies a user, loginCheck validates it,
 * and a server lookup finally reports the account through loginListener. Payment first fetches an
 * order number from the server, then starts the Zhuoyou payment. The pay outcome is reported
 * through payListener, and the payResurt flag tells onResume whether the user came back without
 * paying. The shared listeners and context are overwritten on each call, so only the latest caller
 * receives results.
 */
package cn.welleno.sdk.multisdk.zhuoyi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import cn.welleno.api.PayInfo;
import cn.welleno.api.ResultListener;
import cn.welleno.api.SDKCallBackListener;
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

import com.zhuoyou.pay.sdk.ZYGameManager;
import com.zhuoyou.pay.sdk.account.UserInfo;
import com.zhuoyou.pay.sdk.entity.PayParams;
import com.zhuoyou.pay.sdk.listener.IZYLoginCheckListener;
import com.zhuoyou.pay.sdk.listener.ZYInitListener;
import com.zhuoyou.pay.sdk.listener.ZYRechargeListener;

public class ZhuoyiGame implements MultiSDKInterface, MultiSDKLifeMangeInterface,
		MultiSDKCallBackInterface {
	private ResultListener loginListener; // 登录回调
	private ResultListener payListener;   // 支付回调
	private SDKCallBackListener cbListener; // 结果回调
	Bundle dataInfo;
	private ConfigInfo configInfo;
	private GotUserInfoTask userInfoTask;
	private GotPayOrderTask payTask;
	private PayInfo payInfo;
	private Context context;
	private SDKCallBackListener logoutListener;
	/**
	 * Time of the last logout press that showed the toast; it starts at 0.
	 */
	private long mExitTime;
	/**
	 * Set only when a Zhuoyou payment succeeds, and cleared again by the next onResume.
	 */
	private boolean payResurt = false;
    /**
     * User returned by a successful SDK init; ZhuoyiLogin does nothing while it is null.
     */
    private com.zhuoyou.pay.sdk.account.UserInfo mUserInfo= null;
	public static final String TAG = "GoGameSDK";




	public ZhuoyiGame(Context contxt, ConfigInfo configBean)

	{
		Utils.showLog(Utils.DEBUG, TAG, "sdk init");
		configInfo = configBean;
		context = contxt;
	}
	public static ZhuoyiGame newInstance(Context contxt, ConfigInfo configBean) {
		return new ZhuoyiGame(contxt, configBean);

	}

	@Override
	public void login(Context contxt, ResultListener listener) {
		
		Utils.showLog(Utils.DEBUG, TAG, "sdk login");
		context = contxt;
		loginListener = listener;
		
		((Activity)contxt).runOnUiThread(new Runnable() {

			@Override
			public void run() {
			 ZhuoyiGame.this.initZhuoyiSdk();
			}
		});
		
	}

	@Override
	public void pay(Context contxt, PayInfo info, ResultListener listener) {
		context = contxt;
		payInfo = info;
		payListener = listener;
		
		((Activity) contxt).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				ZhuoyiGame.this.ZhuoyiSdkPay();
			}
		});

	}

	@Override
	public void logout(Context contxt, cn.welleno.api.UserInfo info, SDKCallBackListener listener) {
		logoutListener = listener;
		// Requires two presses within two seconds. Because mExitTime starts at 0, the first press
		// only shows the toast. A second press 1500 ms later takes the else branch and reports
		// 2007.
		if ((System.currentTimeMillis() - mExitTime) > 2000) {
			Toast.makeText(contxt, "再按一次退出游戏", Toast.LENGTH_SHORT).show();
			mExitTime = System.currentTimeMillis();
		} else {
			listener.onCallBack(2007, "用户退出账号");

		}

	}

	@Override
	public void setCallBackListener(SDKCallBackListener callBackListener) {

		cbListener = callBackListener;
	}
	@Override
    public void onResume(Context context) {
		// A resume without a recorded success counts as an abandoned payment: any pending
		// payListener gets 2004 once and is then cleared.
		if(!payResurt){
			if(payListener!=null){
				payListener.onFailture(2004, "用户未完成支付操作");
				payListener = null;
			}
		}else{
			payResurt = false;
		}
       
 
    }

    @Override
    public void onPause(Context context) {
    }

    @Override
    public void onDestroy(Context context) {
    	com.zhuoyou.pay.sdk.ZYGameManager.onDestroy(context);
    }
	
	
	
	
	private void initZhuoyiSdk(){
	
			// accountLogout reports through logoutListener, which is only set after logout() has
			// been called once.
			com.zhuoyou.pay.sdk.ZYGameManager.init(context, new ZYInitListener() {
				
				@Override
				public void iniSuccess(com.zhuoyou.pay.sdk.account.UserInfo userInfo) {
					mUserInfo = userInfo;
					ZhuoyiLogin();
					
				}
				
				@Override
				public void iniFail(String msg) {
					if (loginListener != null) {
						loginListener.onFailture(1000, "初始化失败:" + msg);
					}
				}
				
				@Override
				public void accountLogout() {
					if (logoutListener != null) {
						logoutListener.onCallBack(2007, "用户退出账号");
					}
				}
			});
		
	}
    /**
     * Synchronized so that concurrent calls do not both run loginCheck with the shared mUserInfo.
     */
    public synchronized void ZhuoyiLogin(){

    	if(mUserInfo == null)return;
    	
    	com.zhuoyou.pay.sdk.ZYGameManager.loginCheck((Activity)context, mUserInfo.getOpenId(), mUserInfo.getAccessToken(), new IZYLoginCheckListener() {
			@Override
			public void checkResult(String code, String message) {
                 // Only the code "0" counts as a valid token; any other code passes the SDK
                 // message to the login failure callback.
                 if(code.equals("0")){
                	 onGotUserInfoByToken(mUserInfo.getAccessToken(), mUserInfo.getOpenId()+"");
                 }else if (loginListener != null) {
                	 loginListener.onFailture(1000, message);
                 }
			}
		});
    }
    
    
    
	/**
	 * Exchanges the SDK token and open id for the platform account. A null or invalid user, or a
	 * request failure, leads to failure code 1000.
	 */
	private void onGotUserInfoByToken(String sid, String uin) {
		Utils.showLog(Utils.DEBUG, ZhuoyiGame.TAG, "");
		userInfoTask = GotUserInfoTask.newInstance();
		userInfoTask.doRequest(context, configInfo, sid,uin,
				new UserInfoListener() {

					@Override
					public void onGotUserInfo(SdkUserInfo user) {
						if (user != null && user.isValid()) {
							Utils.showLog(Utils.DEBUG, ZhuoyiGame.TAG,
									"登录成功！返回,UserID:"+user.getUserId()+""+user.getGoUserId());
							// Stores the login time under the INSTALLATION map for later reads
							// through SPUtil.
							SPUtil.saveSysMap(context, "INSTALLATION",
									"LogTime", user.getLoginTime());
							Bundle bundle = new Bundle();
							bundle.putString("Account", user.getGoUserAccount());
							bundle.putString("UserId", user.getGoUserId());
							if (loginListener != null) {
								loginListener.onSuccess(bundle);
							}

						} else {
							if (loginListener != null) {
								loginListener.onFailture(1000,
										ResUtil.getResStr(context, "get_user_fail"));
							}
						}

					}

					@Override
					public void onGotFail(int code, String msgStr) {
						if (loginListener != null) {
							loginListener.onFailture(1000,
									ResUtil.getResStr(context, "get_user_fail"));

						}

					}
				});
	}
	
	
	private synchronized void ZhuoyiSdkPay(){
		payTask = GotPayOrderTask.newInstance();
		payTask.doRequest(context, configInfo, payInfo, new PayInfoListener() {
			
			@Override
			public void onGotOrderNumber(String orderNumber) {
				// A null order number produces no callback here. payListener stays set, so the
				// next onResume reports 2004.
				if (orderNumber!= null) {
					final Bundle dataInfo = new Bundle();
					// The caller first gets 2001 with the order number, before the payment UI
					// appears.
					dataInfo.putInt("Key", 2001);
					dataInfo.putString("UserOrder",orderNumber);

					if (payListener != null) {
						payListener.onSuccess(dataInfo);
					}
					
					// The amount is truncated, not rounded; for example 12.9 becomes 12.
					final int AMOUNT = (int) payInfo.getAmount().floatValue();
					final String PROPS_NAME = payInfo
							.getProductName();
					final String ORDER_ID = orderNumber;
					final String EXTRA_PARAM = payInfo
							.getParamStr();
					final com.zhuoyou.pay.sdk.entity.PayParams PAY_PARAMS = new com.zhuoyou.pay.sdk.entity.PayParams();
					PAY_PARAMS.setAmount(AMOUNT);
					PAY_PARAMS.setPropsName(PROPS_NAME);
					PAY_PARAMS.setOrderId(ORDER_ID);
					PAY_PARAMS.setExtraParam(EXTRA_PARAM);
					
					com.zhuoyou.pay.sdk.ZYGameManager.pay(PAY_PARAMS, context,
							new ZYRechargeListener() {
								public void success(
										com.zhuoyou.pay.sdk.entity.PayParams params,
										String result) {
									Toast.makeText(context, "" + result ,
											Toast.LENGTH_LONG).show();
									// Reuses the same bundle, so the success callback carries the
									// order number with Key overwritten to 2000.
									dataInfo.putInt("Key", 2000);
									if (payListener != null) {
										payListener.onSuccess(dataInfo);
									}
									payListener = null;
									// Stops the onResume that follows the payment screen from
									// reporting a failure after this success.
									payResurt = true;
								}

								public void fail(
										com.zhuoyou.pay.sdk.entity.PayParams params,
										String result) {
									Toast.makeText(context, "" + result,
											Toast.LENGTH_LONG).show();
									if (payListener != null) {
										payListener.onFailture(2004, ""+result);
									}
									payListener = null;
								}

							});
					}
			}
			
			@Override
			public void onGotFail(int code, String msgStr) {
				Utils.showLog(Utils.DEBUG, TAG, "" +code+",msg="+msgStr+"");
				if (payListener != null) {
					payListener.onFailture(2004, "用户未完成支付操作");

				}
				// Clears the listener so that a later onResume sends no second failure.
				payListener = null;
				
			}
		});
		

	}
	
}
