/*
 * Connects the game's multi-channel SDK interfaces to the Huawei OpenSDK login and the Huawei pay
 * plugin. Login runs OpenSDK.init on the UI thread, and its user-info callback exchanges the
 * Huawei access token for a game-server account through GotUserInfoTask. Pay first gets an order
 * number from the game server through GotPayOrderTask, then RSA-signs the order fields and starts
 * the pay plugin, whose handler reports the final result. The fields context, payInfo, the two
 * listeners, mDataInfo and payResurt carry state between these asynchronous steps. onResume uses
 * payResurt to fail a payment the user left without finishing.
 */
package cn.welleno.sdk.multisdk.huawei;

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

import com.android.huawei.pay.plugin.IHuaweiPay;
import com.android.huawei.pay.plugin.IPayHandler;
import com.android.huawei.pay.plugin.MobileSecurePayHelper;
import com.android.huawei.pay.util.HuaweiPayUtil;
import com.android.huawei.pay.util.Rsa;
import com.huawei.gamebox.buoy.sdk.impl.BuoyOpenSDK;
import com.huawei.gamebox.buoy.sdk.util.DebugConfig;
import com.huawei.opensdk.OpenSDK;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class HuaweiGame implements MultiSDKInterface, MultiSDKLifeMangeInterface, MultiSDKCallBackInterface{

	private ConfigInfo configInfo;
	private PayInfo payInfo;
	private ResultListener loginListener;
	private ResultListener payListener;

	private GotUserInfoTask userInfoTask;
	private GotPayOrderTask payTask;
	private Context context;

	/**
	 * Set true only by payHandler on a successful payment. onResume reads it: if it is false and a
	 * pay listener is still pending, that listener gets a 2004 failure; if it is true, it is reset
	 * so the next resume checks again.
	 */
	private boolean payResurt = false;

	/**
	 * Built when the order number arrives; payHandler later changes its "Key" from 2001 to 2000
	 * and passes the same bundle to the pay listener.
	 */
	Bundle mDataInfo;
	/**
	 * Static, so every instance shares the listener most recently passed to setCallBackListener.
	 */
	static SDKCallBackListener cbListener;
	
	/**
	 * Time in milliseconds of the last back press that showed the toast. It starts at 0, so the
	 * first logout call always shows the toast.
	 */
	private long mExitTime;
	public static final String TAG = "GoGameSDK";

	/**
	 * The context given here is replaced by each later login or pay call.
	 */
	public HuaweiGame(Context context, ConfigInfo configBean){
        Utils.showLog(Utils.DEBUG, TAG, "sdk init");
        this.configInfo = configBean;
	    this.context = context;
	}

	public static HuaweiGame newInstance(Context context, ConfigInfo configBean)
	{
        return new HuaweiGame(context, configBean);
	}

	@Override
	public void login(Context context, ResultListener resultListener) {
        Utils.showLog(Utils.DEBUG, TAG, "sdk login");
		this.context = context;
		this.loginListener = resultListener;

		((Activity)context).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				initHuaweiSdk();

			}
		});
	}

	@Override
	public void pay(Context context, PayInfo payInfo, final ResultListener resultListener) {
		this.context = context;
		this.payInfo = payInfo;
		this.payListener = resultListener;
		
        ((Activity)context).runOnUiThread(new Runnable(){

			@Override
			public void run() {
				huaweiSdkPay();
			}
        	
        });
       
	}

	@Override
	public void logout(Context context, UserInfo userInfo, SDKCallBackListener listener) {
		// Double-press exit. Example: a press at t=10000 shows the toast and stores 10000. A press
		// at 11500 is 1500 ms later, so 2007 is sent; a press at 12500 would instead show the
		// toast again.
		if((System.currentTimeMillis()-mExitTime)>2000)
		{
			Toast.makeText(context, "再按一次退出游戏", Toast.LENGTH_SHORT).show();
			
			mExitTime = System.currentTimeMillis();
		}
		else
		{
			// 退出游戏
			listener.onCallBack(2007, "用户退出账号");
		}
	}

	@Override
	public void onResume(Context context) {
		BuoyOpenSDK.getIntance().showSmallWindow(context);
		// Covers a user who returns from the pay screen without a result: the pending listener
		// fails with 2004 and is cleared so it fires only once.
		if(!payResurt){
			if(payListener!=null){
				payListener.onFailture(2004, "用户未完成支付操作");
				payListener = null;
			}
		}
		else
		{
		    payResurt = false;
		}
	}

	@Override
	public void onPause(Context context) {
		BuoyOpenSDK.getIntance().hideSmallWindow(context);
		BuoyOpenSDK.getIntance().hideBigWindow(context);
	}
	
	@Override
	public void onDestroy(Context context){
		BuoyOpenSDK.getIntance().destroy(context);
	}
	
	
	private void initHuaweiSdk()
	{
		// The callback runs when Huawei delivers login data. A null map, or any loginStatus other
		// than "1", reports failure 1000 to the login listener.
		int retCode = OpenSDK.init((Activity)context, configInfo.getAppid(), configInfo.getAppkey(), configInfo.getProducts(), new com.huawei.gamebox.buoy.sdk.inter.UserInfo() {
			@Override
			public void dealUserInfo(HashMap<String, String> userInfo)
			{
				if(userInfo==null){
					//用户信息为空，登陆失败
                    Utils.showLog(Utils.DEBUG, TAG, "用户信息为空，登陆失败");
					if(loginListener!=null) loginListener.onFailture(1000, ResUtil.getResStr(context, "get_user_fail"));
				}
				else
				{

					String loginStatus = userInfo.get("loginStatus");
					//1代表华为账号登录成功
					if ("1".equals(loginStatus)) {
                        Utils.showLog(Utils.DEBUG, TAG, "使用华为账号登录且成功，进行accessToken验证");
                        Utils.showLog(Utils.DEBUG, TAG, "userInfo->"+userInfo);
						// The Huawei access token is sent as the sid, with an empty uin.
						onGotUserInfoByToken(userInfo.get("accesstoken"),"");
						BuoyOpenSDK.getIntance().showSmallWindow(context);
					}
					else if (loginListener != null)
						loginListener.onFailture(1000, ResUtil.getResStr(context, "get_user_fail"));

				}
			}
		});

        Utils.showLog(Utils.DEBUG, TAG, "OpenSDK init retCode is:"+retCode);
		// start runs only when init returns 0; on any other code, nothing here calls the login
		// listener.
		if(retCode == 0)
		{
			OpenSDK.start();
		}
	}

	/**
	 * Starts OpenSDK again and shows the buoy, relying on the callback registered by an earlier
	 * init.
	 */
	public synchronized void huaweiLogin()
	{
        Utils.showLog(Utils.DEBUG, TAG, "huaweiLogin");
		OpenSDK.start();	
		BuoyOpenSDK.getIntance().showSmallWindow(context);
	}

    private void onGotUserInfoByToken(String sid,String uin){
        Utils.showLog(Utils.DEBUG, TAG, "登录GO服务器");
    	userInfoTask = GotUserInfoTask.newInstance();
    	userInfoTask.doRequest(context, configInfo, sid, uin, new UserInfoListener() {
			
			@Override
			public void onGotUserInfo(SdkUserInfo userInfo) {
				// A valid user has its login time saved under "INSTALLATION"/"LogTime", and the
				// game-server account and id are passed to the listener.
				if(userInfo!=null && userInfo.isValid()){
                    Utils.showLog(Utils.DEBUG, TAG, "登录成功！返回,UserID:" + userInfo.getUserId() + ",GoUserID:" + userInfo.getGoUserId());
					SPUtil.saveSysMap(context, "INSTALLATION", "LogTime", userInfo.getLoginTime());
			    	Bundle bundle  = new Bundle();
			    	bundle.putString("Account", userInfo.getGoUserAccount());
			    	bundle.putString("UserId", userInfo.getGoUserId());
			    	if(loginListener!=null) loginListener.onSuccess(bundle);
			    }
			    else if (loginListener != null)
			    	loginListener.onFailture(1000, ResUtil.getResStr(context, "get_user_fail"));
			}

			@Override
			public void onGotFail(int code, String msg) {

            	if(loginListener!=null) loginListener.onFailture(1000, ResUtil.getResStr(context, "get_user_fail"));
			}

		});
    }

	/**
	 * Two steps: the game server creates the order, then the Huawei plugin is started with it.
	 */
	private synchronized void huaweiSdkPay() {
		payTask = GotPayOrderTask.newInstance();
		payTask.doRequest(context, configInfo, payInfo, new PayInfoListener() {
			
			@Override
			public void onGotOrderNumber(String order_number) {
				if(order_number !=null){
			    	Bundle dataInfo  = new Bundle();
			    	dataInfo.putInt("Key", 2001);
			    	dataInfo.putString("UserOrder", order_number);
			    	// The listener first gets the order number with Key 2001. On success
			    	// payHandler calls onSuccess again with the same bundle, now with Key 2000.
			    	if(payListener!=null) payListener.onSuccess(dataInfo);
	
			    	mDataInfo = dataInfo;
				
					// Formatting with Locale.US keeps a dot as the decimal separator whatever the
					// device locale, because the string is signed. Example: amount 6 gives "6.00".
					final float money = payInfo.getAmount().floatValue();
					String price = String.format(Locale.US, "%.2f", money);
					final String productName = payInfo.getProductName();
					final String body = payInfo.getProductMsg();
					final String transNo = order_number;
	
					// These six fields are joined by getSignData and signed with the app secret.
					// The map sent to the plugin must carry the same values, or the signature will
					// not match.
					Map<String, String> params = new HashMap<String, String>();
					params.put("userID", configInfo.getAppkey());
					params.put("applicationID", configInfo.getAppid());
					params.put("amount", price);
					params.put("productName", productName);
					params.put("productDesc", body);
					params.put("requestId", transNo);
	
					String waresSign = HuaweiPayUtil.getSignData(params);
					String sign = Rsa.sign(waresSign, configInfo.getAppSecret());// 得到签名
	                Utils.showLog(Utils.DEBUG, TAG, "Appid:"+configInfo.getAppid());
                    Utils.showLog(Utils.DEBUG, TAG, "Appkey:"+configInfo.getAppkey());
                    Utils.showLog(Utils.DEBUG, TAG, "price:"+price);
	                Utils.showLog(Utils.DEBUG, TAG, "noSign:"+waresSign);
	                Utils.showLog(Utils.DEBUG, TAG, "sign:"+sign);
	
					// 组装支付参数（含签名），发给华为sdk
					Map<String, Object> info = new HashMap<String, Object>();
					// The signed fields again, plus display and setup fields that are not signed,
					// and the sign itself.
					info.put("amount", price);
					info.put("productName", productName);
					info.put("requestId", transNo);
					info.put("productDesc", body);
					info.put("userName", "示例科技");
					info.put("applicationID", configInfo.getAppid());
					info.put("userID", configInfo.getAppkey());
					info.put("sign", sign);
					info.put("serviceCatalog", "X6");
					info.put("showLog", true);
					info.put("screentOrient", 2);
	
					DebugConfig.d("startPay", "支付请求参数 : " + info.toString());
					// 支付
					IHuaweiPay payHelper = new MobileSecurePayHelper();
					// The result comes back through payHandler.onFinish.
					payHelper.startPay((Activity) context, info, payHandler);
				}
				else
				{
		            // The listener is cleared after the failure so the next onResume does not
		            // report it a second time.
		            Utils.showMsg(context, "创建订单失败，请稍后重试");
		    		if(payListener!=null) payListener.onFailture(2004, "用户未完成支付操作");
		    		payListener = null;
				}
			}

			@Override
			public void onGotFail(int code, String msg) {
	            Utils.showMsg(context, "支付失败!msg="+msg);
                Utils.showLog(Utils.DEBUG, TAG, "支付失败！code= "+code +",msg="+msg);
		    	// Like the null-order case, the listener fails with 2004 and is cleared.
		    	if(payListener!=null) payListener.onFailture(2004, "用户未完成支付操作");
		    	payListener = null;
			}
			
		});

	}

	/**
	 * Turns the plugin's response map into a call on the pay listener.
	 */
	private IPayHandler payHandler = new IPayHandler() {

		@Override
		public void onFinish(Map<String, String> payResp) {
			String pay;
            DebugConfig.d(TAG,"支付结束：payResp= "+ payResp);
			pay = "支付未成功！";
            DebugConfig.d(TAG,"支付结束，返回码： returnCode="
					+ payResp.get("returnCode"));
			// Only returnCode "0" together with errMsg "success" counts as paid; "0" with any
			// other errMsg fails with 2004. "30002" only changes the log text. For 30002 and other
			// codes the listener stays pending, so onResume later reports 2004.
			if ("0".equals(payResp.get("returnCode"))) {
				if ("success".equals(payResp.get("errMsg"))) {

					// isCheckReturnCode is removed in both branches; returnCode is removed only
					// when that flag is not "yes".
					if (payResp.containsKey("isCheckReturnCode")
							&& "yes".equals(payResp.get("isCheckReturnCode"))) {

						payResp.remove("isCheckReturnCode");
					} else {

						payResp.remove("isCheckReturnCode");
						payResp.remove("returnCode");
					}
					pay = "支付成功！";
					mDataInfo.putInt("Key", 2000);

                    Utils.showLog(Utils.DEBUG, TAG, "mDataInfo:" + mDataInfo);
					if (payListener != null) {
						pay="支付成功！payListener != null";
						payListener.onSuccess(mDataInfo);
                        Utils.showLog(Utils.DEBUG, TAG, "支付成功->dataInfo:" +mDataInfo);
						payListener = null;
					}

					// Tells the next onResume that the payment finished, so it reports no failure.
					payResurt = true;

				} else {
                    DebugConfig.d(TAG,"支付失败 errMsg= " +payResp.get("errMsg"));
					if(payListener!=null) payListener.onFailture(2004, "用户未完成支付操作");
					payListener = null;
				}

			} else if ("30002".equals(payResp.get("returnCode"))) {
				pay = "支付结果查询超时！";
			}

            Utils.showLog(Utils.DEBUG, TAG, "pay:" +pay);

		}

	};
	
	
	@Override
	public void setCallBackListener(SDKCallBackListener cbListener) {
		// Assigns the static field, so the last listener set replaces the one used by all
		// instances.
		HuaweiGame.cbListener = cbListener;
	}

}
