/*
 * Adapts the PlayGC SDK to the MultiSDK interfaces. login runs PlayGC init on the UI thread, and
 * the init callback calls aimeiLogin. aimeiLogin sends the PlayGC auth code to GotUserInfoTask and
 * reports the account to the stored login listener. pay saves its arguments in fields and, on the
 * UI thread, gets an order number from GotPayOrderTask before opening the PlayGC pay screen with
 * it. The init flag set in the callback decides whether onResume and onPause touch the float view,
 * and logout needs two presses within two seconds.
 */
package cn.welleno.sdk.multisdk.aimei;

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

import com.future.playgame.coin.listenter.PlayGCInitSDKListener;
import com.future.playgame.coin.listenter.PlayGCPayListener;
import com.future.playgame.coin.manager.PlayGCConfigManager;
import com.future.playgame.coin.manager.PlayGCManager;

/**
 * 爱美游戏
 *
 */
public class AimeiGame implements MultiSDKInterface,MultiSDKLifeMangeInterface,MultiSDKCallBackInterface {

	public static final String TAG = "GoGameSDK";
	
	/**
	 * Time of the last logout press. It starts at 0, so the first press always takes the toast
	 * branch.
	 */
	private long mExitTime;
	private ConfigInfo configInfo;
	private PayInfo payInfo;
	/**
	 * Set only by the 9009 init result. A 9011 result leaves it false, and onResume and onPause
	 * skip float-view calls while it is false.
	 */
	private boolean initSdk = false;

	/**
	 * Hold the listeners from the latest login and pay calls. The async callbacks read these
	 * fields when they fire, so a newer call replaces the listener that an older request will
	 * report to.
	 */
	private ResultListener loginListener,payListener;
	Bundle dataInfo;
	private Context context;
	private GotUserInfoTask userInfoTask;
	private GotPayOrderTask payTask;
	
	/**
	 * Only stores its arguments; no SDK work happens until login.
	 */
	public AimeiGame(Context context, ConfigInfo configInfo) {
		Utils.showLog(Utils.DEBUG, TAG, "sdk init");
		this.configInfo = configInfo;
		this.context = context;
	}
	public static AimeiGame newInstance(Context context, ConfigInfo configInfo){
		return new AimeiGame(context, configInfo);
	}
	/**登陆
	 * 
	 */
	@Override
	public void login(Context context, ResultListener loginListener) {
		Utils.showLog(Utils.DEBUG, TAG, "sdk login");
		// The context must be an Activity, or the cast below throws ClassCastException. Init runs
		// on the UI thread, and login starts only from the init callback (initialized or already initialized).
		this.context = context;
		this.loginListener = loginListener;

		((Activity)context).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				initAimeiSdk();
			}
		});
	}
	
	/**
	 * 支付
	 */
	@Override
	public void pay(Context context, final PayInfo payInfo,ResultListener payListener) {
		// payInfo and payListener are saved to fields because aimeiSdkPay reads them from there,
		// not from parameters. The order callback therefore sees whatever the latest pay call
		// stored.
		this.context = context;
		this.payInfo = payInfo;
		this.payListener = payListener;
		
		((Activity)context).runOnUiThread(new Runnable() {
			public void run() {
				aimeiSdkPay();
			}
		});
	}

	/**两次按下间隔不超过2秒时通知退出
	 * 
	 */
	@Override
	public void logout(Context context,UserInfo userInfo,SDKCallBackListener listener) {
		// Example: a press at 10000 ms after one at 9000 ms is a gap of 1000, not over 2000, so
		// 2007 is reported. A gap of 2500 shows the toast again and restarts the window.
		if (System.currentTimeMillis() - mExitTime > 2000) {//确定退出？
			Toast.makeText(context, "再按一次退出游戏", Toast.LENGTH_SHORT).show();
			mExitTime = System.currentTimeMillis();
		} else {
			listener.onCallBack(2007, "用户退出账号");
		}
	}

	/**
	 * Empty: no callback listener is kept, so nothing here reports account switches.
	 */
	@Override
	public void setCallBackListener(SDKCallBackListener listener) {
	}
	
	@Override
	public void onResume(Context context) {
		
		if(initSdk)
			PlayGCManager.instance().managerFloatView(context, 201);
	}

	@Override
	public void onPause(Context context) {
		
		if(initSdk)
			PlayGCManager.instance().managerFloatView(context, 202);
	}
	
	@Override
	public void onDestroy(Context context) {
		// Unlike onResume and onPause, this call is not gated by initSdk.
		PlayGCManager.instance().closeSDK();
	}

	//******************** 以下为接入爱美sdk代码 *********************
	private void initAimeiSdk(){
		// The listener may run after login has returned, and it reads loginListener from the field
		// at that moment.
		PlayGCManager.instance().initSDK(context,new PlayGCInitSDKListener(){

			@Override
			public void onInitRstCode(int rstCode) {
				
				// 9009 and 9011 (already initialized, as on a second login) go on to login; 9010
				// reports a login failure. Any other code is ignored.
				if (rstCode == 9009) {
                //初始化成功
					Utils.showLog(Utils.DEBUG, TAG, "初始化成功");
					initSdk = true;
					
					aimeiLogin();
					
                } else if (rstCode == 9010) {
                // 初始化失败回调
                	Utils.showLog(Utils.DEBUG, TAG, "初始化失败");
                	if (loginListener != null) {
                		loginListener.onFailture(1000, "用户登录失败");
                	}
                } else if (rstCode == 9011) {
                //已经初始化回调
                	Utils.showLog(Utils.DEBUG, TAG, "已初始化成功");
                	aimeiLogin();
                }
				
			}
			
		});
	}
	/**
	 * 登陆接口
	 */
	public synchronized void aimeiLogin(){
		// Only the PlayGC auth code is passed, in the uin slot. The float view is shown right
		// after the request starts, before its result arrives.
		onGotUserInfoByToken("",PlayGCConfigManager.instance().getAuthCode());
		//弹出悬浮窗
		PlayGCManager.instance().managerFloatView(context, 201);
	}
	
	/**
	 * 请求GO服务器，获取用户信息
	 */
	private void onGotUserInfoByToken(final String sid, final String uin) {
		
		Utils.showLog(Utils.DEBUG, TAG, "登录GO服务器");
		// A new task is made on each call, and the field keeps only the latest one.
		userInfoTask = GotUserInfoTask.newInstance();
		userInfoTask.doRequest(context, configInfo,sid,uin,new UserInfoListener() {

			@Override
			public void onGotUserInfo(SdkUserInfo sdkUserInfo) {
				// A null or invalid user and a failed request both report code 1000 with the
				// get_user_fail resource string.
				if (sdkUserInfo != null && sdkUserInfo.isValid()) {
					Utils.showLog(Utils.DEBUG, TAG, "登录成功！返回,UserID:" + sdkUserInfo.getUserId() 
							+ ",GoUserID:" + sdkUserInfo.getGoUserId());
					// The login time is saved under the INSTALLATION map's LogTime key before the
					// listener hears of success.
					SPUtil.saveSysMap(context, "INSTALLATION", "LogTime", sdkUserInfo.getLoginTime());
					Bundle dataInfo = new Bundle();
					dataInfo.putString("Account", sdkUserInfo.getGoUserAccount());
					dataInfo.putString("UserId", sdkUserInfo.getGoUserId());
					if (loginListener != null) {
						loginListener.onSuccess(dataInfo);
					}

				} else {
					if (loginListener != null) {
						loginListener.onFailture(1000, 
								ResUtil.getResStr(context, "get_user_fail"));
					}
				}
			}

			@Override
			public void onGotFail(int errorCode, String msg) {
				if (loginListener != null) {
					loginListener.onFailture(1000, ResUtil.getResStr(context, "get_user_fail"));
				}

			}
		});
	  
	}

	/**
	 * 支付接口
	 */
	private synchronized void aimeiSdkPay() {

		// Runs synchronized on this instance. The order request is asynchronous, so the lock
		// covers only starting it.
		payTask = GotPayOrderTask.newInstance();
		payTask.doRequest(context, configInfo, payInfo, new PayInfoListener() {

			@Override
			public void onGotOrderNumber(String orderNo) {
				// A null order number ends here and payListener gets no callback; only onGotFail
				// reports 2004.
				if (orderNo != null) {
					Bundle dataInfo = new Bundle();
					// payListener gets success with key 2001 as soon as the order exists, before
					// the PlayGC pay screen has a result. Those later results only appear as
					// toasts.
					dataInfo.putInt("Key", 2001);
					dataInfo.putString("UserOrder", orderNo);
					if (payListener != null) {
						payListener.onSuccess(dataInfo);
					}
					
					// The cast truncates, so an amount of 6.99 becomes 6.
					int money = (int) payInfo.getAmount().floatValue();//支付金额
					// These values go into the positional Object array of the pay call in this
					// order: order number, app id, game name, app key, product name, the string
					// "1", amount, product id and description, after the leading 401.
					String productName = payInfo.getProductName();//商品名
					String body = payInfo.getProductMsg();//商品描述、属性
					String productId = payInfo.getProductId();//商品id

					//start pay
					PlayGCManager.instance().intentPayActivity(new PlayGCPayListener(){

						@Override
						public void onPayResult(int event, Object data, int playgcId) {
							
							// Each handled event shows a toast built from data, with the
							// order-number prefix only on 9021. Other events are ignored, and
							// nothing here reaches payListener.
							if (event == 9021) 
							{
				            	Toast.makeText(context, "支付成功,订单号："+data.toString(), 20000).show();
							} 
							else if (event == 9022) 
							{
				            	Toast.makeText(context, data.toString(), 20000).show();
							}
							else if (event == 9023) 
							{
				            	Toast.makeText(context, data.toString(), 20000).show();
							}
							else if (event == 9024) 
							{
				            	Toast.makeText(context, data.toString(), 20000).show();
							}
							else if (event == 9010) 
							{
				            	Toast.makeText(context, data.toString(), 20000).show();
							}
							else if (event == 9005)
							{
								Toast.makeText(context, data.toString(), 20000).show();
							}
							
							
						}

						
					}
					, new Object[]{
					401, orderNo,
					configInfo.getAppid(), configInfo.getGameName(), configInfo.getAppkey(),
					productName,"1", money, productId,body});
				}

			}

			@Override
			public void onGotFail(int errorCode, String msg) {
				// A failed order request is logged and reported to payListener as 2004 with a
				// fixed message.
				Utils.showLog(Utils.DEBUG, TAG, "支付失败！code= " + errorCode + ",msg=" + msg);
				if (payListener != null) {
					payListener.onFailture(2004, "用户未完成支付操作");
				}
			}
		});

	}
}
