/*
 * Adapts the Baidu game SDK to the MultiSDK interfaces. The first login in a process runs myInit,
 * which registers session and account-switch listeners; every login then goes through bdLogin. A
 * successful bdLogin passes the Baidu access token and uid to GotUserInfoTask, which reports the
 * account to the login listener. pay first creates a server order, reports it to the caller, then
 * opens Baidu pay with the price in cents. Static fields are shared by all instances; inLogin
 * decides whether onResume shows the float view, and the lifecycle methods drive an ad page that
 * onResume creates.
 */
package cn.welleno.sdk.multisdk.baidu;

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
import cn.welleno.sdk.common.sdkInterface.MultiSDKOnStopInterface;
import cn.welleno.sdk.common.task.GotPayOrderTask;
import cn.welleno.sdk.common.task.GotUserInfoTask;
import cn.welleno.sdk.common.task.UserInfoListener;
import cn.welleno.sdk.gosdk.task.PayInfoListener;
import cn.welleno.sdk.gosdk.util.ResUtil;
import cn.welleno.sdk.gosdk.util.SPUtil;
import cn.welleno.sdk.gosdk.util.Utils;

import com.baidu.gamesdk.ActivityAdPage;
import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.IResponse;
import com.baidu.platformsdk.PayOrderInfo;

public class BaiDuGame extends BaseActivity implements MultiSDKInterface, MultiSDKCallBackInterface,MultiSDKLifeMangeInterface,MultiSDKOnStopInterface{

	public static final String TAG = "GoGameSDK";
	/**
	 * Static, so myInit runs once per process. The first login sets it to false, and later logins
	 * call bdLogin directly.
	 */
	private static boolean isShow = true;
	/**
	 * True after a successful Baidu login, and false again after a session-invalid or
	 * account-switch callback. Only onResume reads it.
	 */
	private static boolean inLogin = false;
	private ResultListener loginListener;
	private long mExitTime;
	/**
	 * Static, so building another instance replaces the config that every instance's requests use.
	 */
	private static ConfigInfo configInfo;
	private Context context;
	private GotUserInfoTask userInfoTask;
	private GotPayOrderTask payTask;
	private ActivityAdPage mActivityAdPage;
	/**
	 * Set by setCallBackListener. The 2006 callbacks below fire only when it is non-null.
	 */
	private static SDKCallBackListener cbListener;
	public BaiDuGame(Context context, ConfigInfo configInfo){
		this.context = context;
		BaiDuGame.configInfo = configInfo;
	}
	@Override
	public void login(Context context, ResultListener loginListener) {
		// Kept in the field that myInit, bdLogin and the user request read later.
		this.context = context;
		this.loginListener = loginListener;

		((Activity)context).runOnUiThread(new Runnable() {
			public void run() {
				if (isShow) {
					myInit();
				} else {
					bdLogin();
				}
			}
		});

	}

	/**
	 * Both listeners are registered before the first bdLogin. Either one clears inLogin and, if
	 * cbListener is set, reports 2006.
	 */
	public void myInit() {
		// 获取公告信息
		BDGameSDK.getAnnouncementInfo((Activity) context);

		isShow = false;
		BDGameSDK.setSessionInvalidListener(new IResponse<Void>() {
			
			@Override
			public void onResponse(int resultCode, String resultDesc, Void extraData) {		
				// Only result 0 is handled; other codes do nothing.
				switch (resultCode) {
				case 0:
					//注销成功
					inLogin = false;
					if (cbListener != null)
						cbListener.onCallBack(2006, "用户切换账号");
					break;
				}
			}
		});
		
		BDGameSDK.setSuspendWindowChangeAccountListener(new IResponse<Void>() {
			@Override
			public void onResponse(int resultCode, String resultDesc, Void extraData) {

				// Codes 0 and -21 both clear inLogin and report 2006; other codes are ignored.
				switch (resultCode) {
				case 0:
					//注销成功
					inLogin = false;
					if (cbListener != null)
						cbListener.onCallBack(2006, "用户切换账号");
					break;
				case -21:
					/**
					 * 切换账号操作 只在锁屏界面或强制登录时回调 如：
					 * BDGameSDK.login时，用户选择切换账号的操作；或悬浮窗口选择切换账号时的操作
					 */
					inLogin = false;
					if (cbListener != null)
						cbListener.onCallBack(2006, "用户切换账号");
					break;
				}
			}
		});

		bdLogin();

	}

	public void bdLogin() {
		BDGameSDK.login(new IResponse<Void>() {

			@Override
			public void onResponse(int resultCode, String resultDesc, Void extraData) {
				String result = "登录失败";
				switch (resultCode) {
				case 0:
					result = "登录成功";
					// The float view is shown and inLogin set only on 0. Cancel (-20) reports 1001
					// and other codes 1000.
					BDGameSDK.showFloatView((Activity) context);
					
					// The token goes as sid and the uid as uin. inLogin is set as soon as the
					// request starts, not when the server answers.
					onGotUserInfoByToken(BDGameSDK.getLoginAccessToken(), BDGameSDK.getLoginUid());
					inLogin = true;
					break;
				case -20:
					result = "取消登录";
					if (loginListener != null)
						loginListener.onFailture(1001, "用户取消登录");
					break;
				default:
					result = "登录失败";
					if (loginListener != null)
						loginListener.onFailture(1000, "用户登录失败");
					break;

				}
				Utils.showLog(Utils.DEBUG, TAG, "BDGameSDK登录结果:" + result);

			}
		});
	}
	/**
	 * 请求GO服务器，获取用户信息
	 */
	private void onGotUserInfoByToken(final String sid, final String uin) {
		
		Utils.showLog(Utils.DEBUG, TAG, "登录GO服务器");
		userInfoTask = GotUserInfoTask.newInstance();
		userInfoTask.doRequest(context, configInfo,sid,uin,new UserInfoListener() {

			@Override
			public void onGotUserInfo(SdkUserInfo sdkUserInfo) {
				// An invalid user and a failed request both map to 1000 with get_user_fail.
				if (sdkUserInfo != null && sdkUserInfo.isValid()) {
					Utils.showLog(Utils.DEBUG, TAG, "登录成功！返回,UserID:" + sdkUserInfo.getUserId() 
							+ ",GoUserID:" + sdkUserInfo.getGoUserId());
					// The login time is saved before success is reported.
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

	@Override
	public void pay(final Context context, final PayInfo payInfo,
			final ResultListener listener) {
		// The task is created on the first pay and reused after that.
		if (payTask == null)
			payTask = GotPayOrderTask.newInstance();
		payTask.doRequest(context, configInfo, payInfo, new PayInfoListener() {

			@Override
			public void onGotOrderNumber(String orderNo) {
				if (orderNo != null) {
					Bundle dataInfo = new Bundle();
					dataInfo.putInt("Key", 2001);
					dataInfo.putString("UserOrder", orderNo);
					// The caller gets success with key 2001 and the order number before the Baidu
					// pay UI opens. The Baidu outcome goes only to BaiDuPayResponse, which logs
					// it.
					listener.onSuccess(dataInfo);

					PayOrderInfo bdOrderInfo = new PayOrderInfo();
					// The price is sent in cents and rounded, not cast. 6.99 * 100 is 698.999…,
					// which rounds to 699.
					// 设置开发商订单号
					bdOrderInfo.setCooperatorOrderSerial(orderNo);
					// 设置商品名。
					bdOrderInfo.setProductName(payInfo.getProductName());
					// 设置价格，1元100分
					bdOrderInfo.setTotalPriceCent(Math.round(payInfo.getAmount().doubleValue() * 100.0));
					// 设置价格与游戏内货币比例。
					bdOrderInfo.setRatio(1);
					// 设置扩展参数，充值成功后，该值会传递给开发商服务器。
					bdOrderInfo.setExtInfo(payInfo.getParamStr());
					BDGameSDK.pay(bdOrderInfo, null, new BaiDuPayResponse());
					

				} else {
					// A null order number reports 2004 and shows a toast.
					listener.onFailture(2004, "支付异常");
					Utils.showMsg(context, "创建订单失败，请稍后重试");
				}
			}

			@Override
			public void onGotFail(int errorCode, String msg) {
				Utils.showMsg(context, "支付失败！code= " + errorCode + ",msg=" + msg);
				listener.onFailture(2004, "用户未完成支付操作");
			}
		});
	}

	@Override
	public void logout(Context context, UserInfo userInfo,
			SDKCallBackListener listener) {
		// Same two-press rule as the other adapters: a gap of 2000 ms or less reports 2007, and a
		// longer gap shows the toast and restarts the window.
		if ((System.currentTimeMillis() - mExitTime) > 2000) {// 确定退出？
			Toast.makeText(context, "再按一次退出游戏", Toast.LENGTH_SHORT).show();
			mExitTime = System.currentTimeMillis();
		} else {
			listener.onCallBack(2007, "用户退出账号");
		}

	}

	@Override
	public void setCallBackListener(SDKCallBackListener listener) {
		// Stored in a static field, so it is shared by all instances and by the session listeners
		// registered in myInit.
		cbListener = listener;
	}
	@Override
	public void onResume(Context context) {
		// mActivityAdPage is built on the first resume and reused after that. onPause, onStop and
		// onDestroy expect that first resume to have happened.
		if (inLogin)
			BDGameSDK.showFloatView((Activity) context);
		
		if(mActivityAdPage == null){
			mActivityAdPage = new ActivityAdPage((Activity) context,new ActivityAdPage.Listener(){

				@Override
				public void onClose() {
					Toast.makeText(context, "继续游戏", Toast.LENGTH_LONG).show();
				}
			});
		}
		
		mActivityAdPage.onResume();
	}
	@Override
	public void onPause(Context context) {
		// Closes the float view without checking inLogin.
		BDGameSDK.closeFloatView((Activity) context);
		mActivityAdPage.onPause();
	}
	@Override
	public void onDestroy(Context context) {
		BDGameSDK.destroy();
		mActivityAdPage.onDestroy();
	}

	@Override
	public void onStart(Context context) {
	}
	@Override
	public void onStop(Context context) {
		mActivityAdPage.onStop();
	}
	

}
