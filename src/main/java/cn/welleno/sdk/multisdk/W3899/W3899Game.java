/*
 * Bridges the game's common login, pay, logout and lifecycle calls to the GMcenter SDK. login and
 * pay save the context and listener, then run SdkLogin or SdkPay on the Activity's UI thread.
 * SdkLogin registers a listener and calls checkLogin; a result code of "1" sends the GMcenter sid
 * to GotUserInfoTask, and the GO user's Account and UserId go to the login listener. Pay creates
 * an order through GotPayOrderTask, reports it with key 2001, then starts GMcenter pay, whose
 * listener reports 2000 or 2004. The payResurt flag and payListener are shared with onResume to
 * report an unfinished payment.
 */
package cn.welleno.sdk.multisdk.W3899;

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
import cn.welleno.sdk.common.task.UserInfoListener;
import cn.welleno.sdk.gosdk.task.PayInfoListener;
import cn.welleno.sdk.gosdk.util.ResUtil;
import cn.welleno.sdk.gosdk.util.SPUtil;
import cn.welleno.sdk.gosdk.util.Utils;

import com.yyjia.sdk.center.GMcenter;
import com.yyjia.sdk.listener.LoginListener;
import com.yyjia.sdk.listener.PayListener;

public class W3899Game implements MultiSDKInterface, MultiSDKLifeMangeInterface, MultiSDKCallBackInterface {
	public static final String TAG = "GoGameSDK";
	private Context context;
	private ResultListener loginListener;
	private PayInfo payInfo;
	private ResultListener payListener;
	/**
	 * Set through setCallBackListener; receives 2006 when GMcenter reports a logout with code "1".
	 */
	private SDKCallBackListener cbListener;
	/**
	 * Set only by a successful GMcenter pay and cleared by the next onResume.
	 */
	private boolean payResurt = false;
	Bundle myDataInfo;
	Bundle dataInfo;
	private GotUserInfoTask userInfoTask;
	private GotPayOrderTask payTask;
	private ConfigInfo configInfo;
	private long mExitTime;

	public W3899Game (Context context, ConfigInfo configBean) {
		Utils.showLog(Utils.DEBUG, TAG, "sdk init");
		configInfo = configBean;
		this.context = context;
	}

	public static W3899Game newInstance(Context context, ConfigInfo configBean) {
		return new W3899Game(context, configBean);
	}

	/**
	 * 登录
	 */
	@Override
	public void login(Context context, ResultListener listener) {
		Utils.showLog(Utils.DEBUG, TAG, "sdk login");
		this.context = context;
		// The context must be an Activity, since the cast below throws ClassCastException for any
		// other Context.
		loginListener = listener;
		((Activity)context).runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				SdkLogin();
			}
		});
	}

	/**
	 * 接入支付
	 */
	@Override
	public void pay(Context context, final PayInfo payInfo,final ResultListener listener) {
		this.context = context;
		this.payInfo = payInfo;
		payListener = listener;
		((Activity)context).runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				SdkPay();
			}
		});
	}

	@Override
	public void logout(final Context context, UserInfo userInfo, final SDKCallBackListener listener) {
		// Two presses within 2000 ms are needed: the first, or any press after the window ends,
		// only shows the toast and restarts the window, and the second reports 2007. Example:
		// presses at 5000 ms and 6000 ms log out.
		if((System.currentTimeMillis()- mExitTime)> 2000){
			Toast.makeText(context,"再按一次退出游戏",Toast.LENGTH_SHORT).show();
			mExitTime = System.currentTimeMillis();
		}else{
			listener.onCallBack(2007,"用户退出账号");
		}
	}

	@Override
	public void onPause(Context context) {

	}

	@Override
	public void onDestroy(Context context) {

	}

	@Override
	public void onResume(Context context) {
		// A successful pay sets payResurt, and the next resume clears it. Any other resume while a
		// pay listener is set reports 2004 once. A reported result clears the pay listener.
		if(payResurt==false){
			if (payListener != null) {
				payListener.onFailture(2004, "用户未完成支付操作");
				payListener = null;
			}
		}else{
			payResurt=false;
		}
	}

	public synchronized void SdkLogin(){
		final GMcenter mCenter = GMcenter.getInstance1(context);
		// The listener is registered before checkLogin so the login result reaches it.
		mCenter.setLoginListener(new LoginListener() {
			@Override
			public void loginSuccessed(String code) {
				if("1".equals(code)){
					// The sid from GMcenter is sent as the sid argument with an empty uin.
					String sid = mCenter.getSid();
					onGotUserInfoByToken(sid, "");
					Utils.showLog(Utils.DEBUG, TAG, "SDK登录成功");
				}else{
					Utils.showLog(Utils.DEBUG, TAG, "SDK登录失败");
					if (loginListener != null) {
						loginListener.onFailture(1000, "用户登录失败");
					}
				}
			}


			@Override
			public void logoutSuccessed(String code) {
				// Only code "1" is passed on, as an account switch (2006); any other code is
				// logged and nothing is reported.
				if("1".equals(code)){
					Utils.showLog(Utils.DEBUG, TAG, "SDK退出成功");
					if(cbListener!=null){
						cbListener.onCallBack(2006,"用户切换账号");
					}
				}else{
					Utils.showLog(Utils.DEBUG, TAG, "SDK退出失败");
				}

			}

		});
		mCenter.checkLogin();
	}

	/**
	 * 通过token获取用户信息
	 */
	private void onGotUserInfoByToken(String sid, String uin) {
		Utils.showLog(Utils.DEBUG, TAG, "登录GO服务器");
		userInfoTask = GotUserInfoTask.newInstance();
		userInfoTask.doRequest(context, configInfo, sid, uin, new UserInfoListener() {

			@Override
			public void onGotUserInfo(SdkUserInfo userInfo) {
				// A null or invalid user fails the login with 1000 and no Account or UserId.
				if (userInfo == null || !userInfo.isValid()) {
					if (loginListener != null) {
						loginListener.onFailture(1000,
								ResUtil.getResStr(context, "get_user_fail"));
					}
					return;
				}
				Utils.showLog(Utils.DEBUG, TAG,
						"登录成功！返回,UserID:" + userInfo.getUserId() + ",GoUserID:"
								+ userInfo.getGoUserId());
				SPUtil.saveSysMap(context,
						"INSTALLATION",
						"LogTime",
					    userInfo.getLoginTime());
				
				Bundle dataInfo = new Bundle();
				dataInfo.putString("Account", userInfo.getGoUserAccount());
				dataInfo.putString("UserId", userInfo.getGoUserId());
				if (loginListener != null) {
					loginListener.onSuccess(dataInfo);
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

	@Override
	public void setCallBackListener(SDKCallBackListener listener) {
		cbListener=listener;
	}

	
	/**
	 * 创建订单
	 */
	private synchronized void SdkPay() {
		payTask = GotPayOrderTask.newInstance();
		payTask.doRequest(context, configInfo, payInfo,
				new PayInfoListener() {

					@Override
					public void onGotOrderNumber(final String order_number) {
						// A null order number ends the flow with nothing reported and GMcenter pay
						// not started.
						if (order_number != null) {

							final Bundle dataInfo = new Bundle();
							dataInfo.putInt("Key", 2001);
							dataInfo.putString("UserOrder", order_number);
							if (payListener != null) {
								payListener.onSuccess(dataInfo);
							}
							// myDataInfo and the local dataInfo are one object, so setting key
							// 2000 in the pay listener also changes the bundle already reported
							// with 2001.
							myDataInfo = dataInfo;
							// The amount's float value is cut to an int, dropping any fraction:
							// 6.5 gives 6 and 0.5 gives 0.
							final int money = (int)payInfo.getAmount().floatValue();
							final String product = payInfo.getProductName();
							final String transNo = order_number;
							// The order number is passed twice, in both slots after the two "1"
							// values; the result comes back to the PayListener below.
							GMcenter.getInstance1(context).pay(context, money,product,"1","1", transNo,transNo,new PayListener() {
								@Override
								public void paySuccessed(String code,String cporderid) {
									// Only code "1" counts as paid; success clears the listener
									// and sets payResurt so the next onResume stays quiet, and any
									// other code reports 2004 with the code appended.
									if("1".equals(code)){
										dataInfo.putInt("Key", 2000);
										if (payListener != null) {
											payListener.onSuccess(dataInfo);
											payListener = null;
										}
										payResurt=true;
									}else{
										if (payListener != null) {
											payListener.onFailture(2004, "支付失败:"+code);
											payListener = null;
										}
									}
									
								}
							});
						}
					}

					@Override
					public void onGotFail(int code, String msg) {
						// 支付失败
						Utils.showLog(Utils.DEBUG, TAG, "支付失败！code= " + code
								+ ",msg=" + msg);
						// Failing to create an order reports 2004 without starting GMcenter pay.
						if (payListener != null) {
							payListener.onFailture(2004, "用户未完成支付操作");
						}
					}

				});
	}
	
}
