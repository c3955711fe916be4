/*
 * Adapts the multi-SDK login, pay and logout calls to the GamePlatform and GamePayer libraries and
 * reports outcomes through ResultListener codes. Login runs on the UI thread, base64-encodes the
 * platform token and verifies it with the GO server; on success it keeps the player account and
 * builds the GamePayer and its callback. Pay fetches a GO order number, signs a create-order
 * request with the app secret and posts it on a worker thread. On the success status it starts the
 * payment through the handler, so pay needs a successful login first because playerid, mGamePayer
 * and mGamePayCallback are set only there.
 */
package cn.welleno.sdk.multisdk.Amigo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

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

import com.gionee.gamesdk.AccountInfo;
import com.gionee.gamesdk.GamePayer;
import com.gionee.gamesdk.GamePlatform;
import com.gionee.gamesdk.OrderInfo;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.sql.Timestamp;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.apache.commons.codec.binary.Base64;

public class AmigoGame implements MultiSDKInterface , MultiSDKLifeMangeInterface {

	private PayInfo payInfo;
	private Context context;
	private ResultListener loginListener;
	private ResultListener payListener;
	private GotUserInfoTask userInfoTask;
	/**
	 * Status the create-order response must carry for the payment to start; any other status is
	 * reported as failure 2004.
	 */
	private static final String CREATE_SUCCESS_RESPONSE_CODE = "200010000";

	public static final String TAG = "GoGameSDK";
	private ConfigInfo configInfo;
	private GotPayOrderTask payTask;
	private GamePayer.GamePayCallback mGamePayCallback;
	private OrderInfo mOrderInfo;
	private GamePayer mGamePayer;
	private String mResponse;
	/**
	 * Bundle from the last order-number step. A payment success reuses it, so the success report
	 * carries the same UserOrder with Key changed from 2001 to 2000.
	 */
	Bundle mDataInfo;
	private String playerid;
	private String mRequestBody;

	public static AmigoGame newInstance(Context context, ConfigInfo configBean)
	{
		return new AmigoGame(context, configBean);
	}

	public AmigoGame(Context context, ConfigInfo configBean)
	{
		Utils.showLog(Utils.DEBUG, "GoGameSDK", "sdk init");
		this.configInfo = configBean;
		this.context = context;
	}

	public void login(Context context, ResultListener listener)
	{
		Utils.showLog(Utils.DEBUG, "GoGameSDK", "sdk login");
		this.context = context;
		// The login below runs on the UI thread through runOnUiThread, which needs the context to
		// be an Activity.
		this.loginListener = listener;
		//阿米登录操作
		((Activity)this.context).runOnUiThread(new Runnable()
		{
			public void run()
			{
				AmigoLogin();
			}
		});
	}




	public void pay(Context context, PayInfo payInfo, ResultListener listener){
		this.context = context;
		this.payInfo = payInfo;
		this.payListener = listener;
		//阿米支付操作
		((Activity)this.context).runOnUiThread(new Runnable()
		{
			public void run()
			{
				AmigoSdkPay();
			}
		});
	}
	
	/**
	 * Time of the last logout prompt in milliseconds; it is zero until the first call.
	 */
	private long mExitTime;//阿米退出判断时间
	public void logout(Context context, UserInfo userInfo, SDKCallBackListener listener){
		// Two calls within 2000 ms are needed. A call at time t shows the toast and records t, a
		// call at t+1500 reports 2007, and a call at t+2500 would show the toast again.
		if(System.currentTimeMillis() - mExitTime > 2000){
			Toast.makeText(context, "再按一次退出游戏", Toast.LENGTH_SHORT).show();
			mExitTime = System.currentTimeMillis();
		} else{
			listener.onCallBack(2007, "用户退出账号");
		}
	}


	
	public void onDestroy(Context context){
		if (mGamePayer != null) {
			mGamePayer.onDestroy();
		}
	}

	public void onResume(Context context){
	}

	public void onPause(Context context){
	}

	public synchronized void AmigoLogin(){
		GamePlatform mGamePlatform = GamePlatform.getInstance((Activity)this.context);
		Utils.showLog(Utils.DEBUG, "GoGameSDK","Apikey:" + this.configInfo.getAppid());
		// The config app id is used both to initialise the platform and as the API key of later
		// orders.
		mGamePlatform.init(this.configInfo.getAppid());
		mGamePlatform.loginAccount(111 , true, new GamePlatform.LoginListener(){

					public void onSuccess(AccountInfo accountInfo){
						String playerId=accountInfo.mPlayerId;
						try {
							// The token goes on as base64 of its UTF-8 bytes, together with the
							// player id, to the GO server check.
							byte[] encodeBase64 = Base64.encodeBase64(accountInfo.mToken.getBytes("UTF-8"));
							String amigoToken=new String(encodeBase64);
							onGotUserInfoByToken(amigoToken,playerId);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}

					}

					public void onError(Exception e){
						Utils.showLog(Utils.DEBUG, "GoGameSDK","登录失败:" +e);
						if (loginListener != null) {
							// Login failure is reported as 1000, and a cancelled login as 1001.
							loginListener.onFailture(1000, "用户登录失败");
						}
					}

					public void onCancel(){
						Utils.showLog(Utils.DEBUG, "GoGameSDK","取消登录。");
						if (loginListener != null) {
							loginListener.onFailture(1001, "用户取消登录");
						}
					}
				});
	}

	/**
	 * 访问GO游戏服务器验证
	 */
	private void onGotUserInfoByToken(String sid,String uin){
		Utils.showLog(Utils.DEBUG, "GoGameSDK", "登录GO服务器");
		userInfoTask = GotUserInfoTask.newInstance();
		userInfoTask.doRequest(context, configInfo, sid, uin, new UserInfoListener()
		{

			@Override
			public void onGotUserInfo(SdkUserInfo result)
			{
				if (result != null && result.isValid())
				{
					Utils.showLog(Utils.DEBUG, "GoGameSDK",
							"登录成功！返回,UserID:" + result.getUserId() + ",GoUserID:"
									+ result.getGoUserId());
					// The server's login time is kept in shared preferences under INSTALLATION and
					// LogTime.
					SPUtil.saveSysMap(context, "INSTALLATION", "LogTime",
							result.getLoginTime());
					Bundle bundle = new Bundle();
					bundle.putString("Account", result.getGoUserAccount());
					bundle.putString("UserId", result.getGoUserId());
					// The GO account, not the platform player id, becomes the player field of
					// later orders.
					playerid= result.getGoUserAccount();

					if (loginListener != null)
					{
						loginListener.onSuccess(bundle);
					}

					// The payer is bound to the login context and is rebuilt on each successful
					// login; onDestroy releases it.
					mGamePayer=new GamePayer((Activity) context);
					mGamePayCallback = mGamePayer.new GamePayCallback(){
						public void onPaySuccess(){
							mDataInfo.putInt("Key", 2000);
							if(payListener!=null){
								payListener.onSuccess(mDataInfo);
								Utils.showLog(Utils.DEBUG, "GoGameSDK","支付成功->dataInfo:"+mDataInfo);
							}
						}

						public void onPayCancel(){
							Utils.showLog(Utils.DEBUG, "GoGameSDK", "取消支付");
							if(payListener!=null){
								// A cancelled payment reports 2003, and a failed charge reports
								// 2004 with the platform's state code appended.
								payListener.onFailture(2003, "用户未完成支付操作");
							}
						}

						// 扣款失败，通知CP端
						public void onPayFail(String stateCode){
							Utils.showLog(Utils.DEBUG, "GoGameSDK", "支付失败:" +stateCode);
							if(payListener!=null){
								payListener.onFailture(2004, "支付失败："+ stateCode);
							}
						}
					};

				}
				else
				{
					if (loginListener != null)
					{
						loginListener.onFailture(1000,
								ResUtil.getResStr(context, "get_user_fail"));
					}
				}
			}

			@Override
			public void onGotFail(int errorCode, String errorMsg)
			{
				if (loginListener != null)
				{
					loginListener.onFailture(1000,
							ResUtil.getResStr(context, "get_user_fail"));
				}
			}
		});
	}

	/**
	 * Built with the no-argument constructor, so it is tied to the looper of the thread that
	 * constructs AmigoGame; the worker thread below only posts to it.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				// 在Handler所在线程发起支付
				mGamePayer.pay(mOrderInfo, mGamePayCallback);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	private synchronized void AmigoSdkPay(){
		payTask = GotPayOrderTask.newInstance();
		payTask.doRequest(context, configInfo,payInfo,  new PayInfoListener()
		{

			@Override
			public void onGotOrderNumber(final  String result)
			{
				if (result != null)
				{
					Bundle dataInfo = new Bundle();
					// The order number is reported with Key 2001 before the platform payment
					// starts, so the caller receives it even if the payment later fails.
					dataInfo.putInt("Key", 2001);
					dataInfo.putString("UserOrder", result);
					if (payListener != null)
					{
						payListener.onSuccess(dataInfo);
					}

					mDataInfo =dataInfo;
					String transNo = result;
					String apiKey =configInfo.getAppid();
					String PRIVATE_KEY=configInfo.getAppSecret();
					String DELIVER_TYPE = "1";
					double prices = payInfo.getAmount();
					// Example: an amount of 6.0 becomes the text 6.0 and then BigDecimal 6.0,
					// which is used for both price fields of the order.
					String price= new StringBuilder(String.valueOf(prices)).toString();

					String productName=payInfo.getProductName();
					Order order = new Order(transNo, playerid, productName,
							apiKey, new BigDecimal(price), new BigDecimal(price), new Timestamp(System.currentTimeMillis()), null, null);
					try {
						// The request is signed with the app secret and deliver type 1. If signing
						// throws, the error is only logged and mRequestBody keeps its previous
						// value.
						mRequestBody= PayUtil.wrapCreateOrder(order, PRIVATE_KEY ,DELIVER_TYPE);
						Utils.showLog(Utils.DEBUG, "GoGameSDK","requestBody:"+mRequestBody);
					}  catch (InvalidKeyException | NoSuchAlgorithmException | InvalidKeySpecException |
							SignatureException | IOException e) {
						Utils.showLog(Utils.DEBUG, "GoGameSDK","requestBody Exception e:"+e);
						e.printStackTrace();
					}
					//访问网络，解析JSON
					new Thread(){
						public void run() {
							try {
								// The POST runs off the UI thread, and the listener failures
								// raised from here are called on this worker thread.
								mResponse = HttpUtils.post("https://pay.gionee.com/order/create",mRequestBody);
								Utils.showLog(Utils.DEBUG, "GoGameSDK","mResponse1:"+mResponse);
								JSONObject json = (JSONObject) JSONValue.parse(mResponse);
								if (CREATE_SUCCESS_RESPONSE_CODE.equals(json.get("status"))) {
									String orderNo = (String) json.get("out_order_no");
									String reApiKey = (String) json.get("api_key");
									OrderInfo orderInfo = new OrderInfo();
									orderInfo.setApiKey(reApiKey);
									orderInfo.setOutOrderNo(orderNo);
									orderInfo.setSubmitTime((String) json.get("submit_time"));
									Utils.showLog(Utils.DEBUG, "GoGameSDK","orderInfo:"+orderInfo);
									// mOrderInfo is set before the message is sent because
									// handleMessage reads it to start the payment.
									mOrderInfo =orderInfo;
									handler.sendEmptyMessage(0);
								} else if (payListener != null) {
									payListener.onFailture(2004, "支付失败："+ json.get("status"));
								}
							} catch (Exception e) {
								// Any exception during the request or the parsing is reported as
								// 2004.
								Utils.showLog(Utils.DEBUG, "GoGameSDK","mResponse1 Exception e:"+e);
								e.printStackTrace();
								if (payListener != null) {
									payListener.onFailture(2004, "用户未完成支付操作");
								}
							}

						};
					}.start();

				}
			}
			@Override
			public void onGotFail(int errorCode, String errorMsg)
			{
				Utils.showLog(Utils.DEBUG, "GoGameSDK", "支付失败！code= " + errorCode + ",msg="+errorMsg);
				if (payListener != null)
				{
					// Failing to get an order number also reports 2004, and no platform payment is
					// attempted.
					payListener.onFailture(2004, "用户未完成支付操作");
				}
			}
		});

		
	}

}
