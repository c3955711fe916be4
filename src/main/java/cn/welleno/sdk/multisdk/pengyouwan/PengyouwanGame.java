/*
 * Adapts the PYWPlatform SDK to the common interfaces and also serves as the SDK's event listener:
 * login, account switch and payment results arrive through onEvent, not through per-call
 * callbacks. The SDK is initialised lazily on the first login, and initSdk records that. Login
 * completes when event 1 delivers a user; the game server then checks that user's id through
 * GotUserInfoTask before loginListener hears success. Payment asks the game server for an order,
 * reports it, keeps its bundle in myDataInfo and opens the charge center; events 3 and 6 later
 * finish the payment through payListener.
 */
package cn.welleno.sdk.multisdk.pengyouwan;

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

import com.pengyouwan.sdk.api.OnSDKEventListener;
import com.pengyouwan.sdk.api.PYWPlatform;
import com.pengyouwan.sdk.api.SDKConfig;
import com.pengyouwan.sdk.api.User;
import com.pengyouwan.sdk.utils.FloatViewTool;

import org.json.JSONException;
import org.json.JSONObject;

public class PengyouwanGame implements MultiSDKInterface,MultiSDKLifeMangeInterface,MultiSDKCallBackInterface,OnSDKEventListener {
	public static final String TAG = "GoGameSDK";
	private ResultListener loginListener;
	private ConfigInfo configInfo;
	private PayInfo payInfo;
	private ResultListener payListener;
	private GotPayOrderTask payTask;
	private GotUserInfoTask userInfoTask;
	private Context context;
	/**
	 * Set once the SDK init has been requested and never cleared; it picks the login path and
	 * gates the float view in onResume and onPause.
	 */
	private boolean initSdk=false;
	private boolean isChange=false;
	private SDKCallBackListener cbListener;
	/**
	 * Time in milliseconds of the last exit hint; it starts at 0, so the first logout call always
	 * shows only the hint.
	 */
	private long mExitTime;
	/**
	 * The bundle of the order in progress, kept so event 3 can report it; a newer payment replaces
	 * it.
	 */
	Bundle myDataInfo;

	/**
	 * Unlike login, construction does not initialise the SDK.
	 */
	public PengyouwanGame(Context context,ConfigInfo configBean) {
		Utils.showLog(Utils.DEBUG, TAG, "sdk init");
		this.configInfo=configBean;
		this.context = context;
		
	}
	
	public static PengyouwanGame newInstance(Context context,ConfigInfo configBean) {
		return  new PengyouwanGame(context, configBean);
	}

	@Override
	public void login(Context context, ResultListener loginCallBack) {
		Utils.showLog(Utils.DEBUG, TAG, "sdk login");
		// This replaces the stored context; later SDK calls and the float view use this Activity.
		this.context = context;
		loginListener=loginCallBack;
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The first login initialises the SDK and then opens login; later calls open login
				// directly.
				if(initSdk) {
					pengyouwanLogin();
				}else {
					initPengyouwanSdk();
				}
			}
		});
	}

	@Override
	public void pay(Context context, PayInfo payInfo, ResultListener payCallBack) {
		this.context = context;
		this.payInfo = payInfo;
		payListener = payCallBack;
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				penyouwanPay();
			}
		});
	}

	@Override
	public void logout(Context context, UserInfo userInfo,SDKCallBackListener sdkCallBackListener) {
		// Logout needs two calls within 2000 ms: a first call at t=10000 shows the hint and stores
		// 10000, a second at t=11500 differs by 1500 and reports 2007, while one at t=12500 would
		// only show the hint again.
		if ((System.currentTimeMillis() - mExitTime) > 2000) {
			Toast.makeText(context, "再按一次退出游戏", Toast.LENGTH_SHORT).show();
			mExitTime = System.currentTimeMillis();
		} else {
			sdkCallBackListener.onCallBack(2007, "用户退出账号");	
		}
	}
	@Override
	public void onResume(Context context) {
		if(initSdk) {
			// The float view is shown only while a user is logged in.
			if (PYWPlatform.getCurrentUser() != null) {
				FloatViewTool.instance((Activity) context).showFloatView();
			}
		}
	}
	@Override
	public void onPause(Context context) {
		if(initSdk) {
			 FloatViewTool.instance((Activity)context).hideFloatView();
		}
	}
	@Override
	public void onDestroy(Context context) {
		
	}
	
	//sdk初始化
	private void initPengyouwanSdk() {
		SDKConfig sdkconfig= new SDKConfig();
		sdkconfig.setGameKey(configInfo.getAppid());
		sdkconfig.allowChangeAccount(false);
		// Passing this as the listener is what routes SDK results into onEvent.
		PYWPlatform.initSDK(context,sdkconfig,this);
		initSdk=true;
		//调登陆
		pengyouwanLogin();
	}
	
	//朋友玩登录
	public synchronized void pengyouwanLogin() {
		// This only opens the login screen; the outcome arrives later as event 1 or event 5.
		PYWPlatform.openLogin((Activity) context);
	}
		
	private void onGotUserInfoByToken(String sid, String uin) {
		Utils.showLog(Utils.DEBUG, TAG, "登录GO服务器");
		// Success needs a valid SdkUserInfo, after which the login time is saved and Account and
		// UserId are returned to loginListener.
		userInfoTask = GotUserInfoTask.newInstance();
		userInfoTask.doRequest(context, configInfo,sid, uin,new UserInfoListener() {
			@Override
			public void onGotUserInfo(SdkUserInfo userBean) {
				if (userBean != null && userBean.isValid()) {
					Utils.showLog(Utils.DEBUG, TAG,"登录成功！返回,UserID:" + userBean.getUserId()+ ",GoUserID:" + userBean.getGoUserId());
					SPUtil.saveSysMap(context, "INSTALLATION","LogTime", userBean.getLoginTime());
					Bundle bundle = new Bundle();
					bundle.putString("Account",userBean.getGoUserAccount());
					bundle.putString("UserId", userBean.getGoUserId());
					if (loginListener != null) {
						loginListener.onSuccess(bundle);
					}
				} else {
					if (loginListener != null) {
						loginListener.onFailture(1000,ResUtil.getResStr(context, "get_user_fail"));
					}
				}
			}

			@Override
			public void onGotFail(int code, String msg) {
				if (loginListener != null) {
					loginListener.onFailture(1000,ResUtil.getResStr(context, "get_user_fail"));
				}
			}
		});
	}

	private synchronized void penyouwanPay() {
		payTask = GotPayOrderTask.newInstance();
		payTask.doRequest(context, configInfo,payInfo, new PayInfoListener() {
			@Override
			public void onGotOrderNumber(final String order_number) {	
				if (order_number != null) {
					final Bundle dataInfo = new Bundle();
					dataInfo.putInt("Key", 2001);
					dataInfo.putString("UserOrder", order_number);
					if (payListener != null) {
						payListener.onSuccess(dataInfo);
					}
					myDataInfo = dataInfo;
					// The amount is truncated, not rounded: 6.8 becomes 6, and gameCurrency
					// becomes 60.
					int money = (int) payInfo.getAmount().floatValue();
					int gameCurrency = money * 10; // 游戏上显示的货币
					String body = payInfo.getProductMsg();
					String productId = payInfo.getProductId();
					Utils.showLog(Utils.DEBUG, TAG,	"productId:" + productId + "  money:" + money);
					JSONObject jobj = new JSONObject();
					try {
						jobj.put("order_id", order_number);// 传入CP方订单号
						jobj.put("product_id", money);
						jobj.put("product_desc", body);// 传入CP方商品描述
					} catch (JSONException e) {
						e.printStackTrace();
					}
					String jsonParam = jobj.toString();// 透传参数jsonparam
					// The charge result does not return here; it comes back through onEvent as
					// code 3 or 6.
					PYWPlatform.openChargeCenter((Activity)context, money, gameCurrency,jsonParam, true);
				}
			}

			@Override
			public void onGotFail(int code, String msg) {
				Utils.showLog(Utils.DEBUG, TAG,"支付失败！code= " + code + ",msg=" + msg);
				if (payListener != null) {
					payListener.onFailture(2004,"用户未完成支付操作");
				}
			}
		});
	}
	
	@Override
	public void setCallBackListener(SDKCallBackListener sdkCallBackListener) {
		this.cbListener=sdkCallBackListener;
	}
	
	@Override
	public void onEvent(int eventCode, Bundle data) {
		// Codes handled: 1 login, 3 payment success, 4 account switch, 5 login failure, 6 payment
		// failure; any other code is ignored.
		switch (eventCode) {
		case 1:// 登陆，进入游戏
			if(null != data){
			User user = (User) data.getSerializable("sdk_extra_user");
				if (user != null) {
					String userId = user.getUserId();
					// Only the platform user id is sent, as uin, with an empty sid.
					onGotUserInfoByToken("",userId );
				}
				if(PYWPlatform.getCurrentUser()!=null){
					FloatViewTool.instance((Activity)context).showFloatView();
				}	
			}
			break;
		case 4:// 切换账号
			if(null != data){
				User user = (User) data.getSerializable("sdk_extra_user");
					if (user != null) {
						// The SDK session is released before the switch is reported; code 2006
						// reaches the game only if setCallBackListener was called.
						PYWPlatform.release(false);
						if(cbListener!=null){
							cbListener.onCallBack(2006, "用户切换账号");
						}
						
					}
			}
			break;
		case 3:// 支付成功
			// This reuses the bundle that already carried Key 2001, so the listener receives the
			// same order number with Key 2000.
			myDataInfo.putInt("Key", 2000);
			if (payListener != null) {
				payListener.onSuccess(myDataInfo);
				Utils.showLog(Utils.DEBUG, TAG, "支付成功->dataInfo:"+myDataInfo);
			}
			break;
		case 5:// 登录失败
			// The SDK error text is only logged; the caller always gets code 1000.
			String erroMsg = data.getString("sdk_extra_erro");
			Utils.showLog(Utils.DEBUG, TAG, "登录失败："+erroMsg);
			if (loginListener != null) {
				loginListener.onFailture(1000, "用户登录失败");
			}
			break;
		case 6:// 支付失败
			String orderId = data.getString("sdk_extra_orderid");
			Utils.showLog(Utils.DEBUG, TAG, "支付失败:"+orderId);
			if (payListener != null) {
				// Payment failure also uses code 2004, with a different message from the
				// order-request failure.
				payListener.onFailture(2004, "支付失败");
			}
			break;
		}
	}
	

}
