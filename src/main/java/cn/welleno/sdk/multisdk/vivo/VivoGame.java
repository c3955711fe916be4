/*
 * Connects the common multi-SDK login, pay, logout and role-report calls to the vivo account and
 * payment SDKs. Config, context, listeners, the account manager and the last order Bundle are
 * static, so all instances share them and the latest login or pay call wins. Login registers an
 * account listener, opens the assist view and starts a login activity. A login result from either
 * the listener or onActivityResult goes through onGotUserInfoByToken to the game server. Pay gets
 * an order number from the game server, signs a trade request, posts it on a worker thread and
 * launches the pay activity; payCallback or onActivityResult later reports success.
 */
package cn.welleno.sdk.multisdk.vivo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import cn.welleno.api.PayInfo;
import cn.welleno.api.ResultListener;
import cn.welleno.api.SDKCallBackListener;
import cn.welleno.api.UserInfo;
import cn.welleno.sdk.common.ConfigInfo;
import cn.welleno.sdk.common.SdkUserInfo;
import cn.welleno.sdk.common.sdkInterface.MultiSDKDataInterface;
import cn.welleno.sdk.common.sdkInterface.MultiSDKInterface;
import cn.welleno.sdk.common.sdkInterface.MultiSDKLifeMangeInterface;
import cn.welleno.sdk.common.task.GotPayOrderTask;
import cn.welleno.sdk.common.task.GotUserInfoTask;
import cn.welleno.sdk.common.task.UserInfoListener;
import cn.welleno.sdk.gosdk.task.PayInfoListener;
import cn.welleno.sdk.gosdk.util.ResUtil;
import cn.welleno.sdk.gosdk.util.SPUtil;
import cn.welleno.sdk.gosdk.util.Utils;

import com.bbk.payment.PaymentActionDetailsInit;
import com.vivo.account.base.accounts.OnVivoAccountChangedListener;
import com.vivo.account.base.accounts.VivoAccountManager;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VivoGame implements MultiSDKInterface,MultiSDKLifeMangeInterface,MultiSDKDataInterface{
    public static final String TAG = "GoGameSDK";
    /**
     * Static, so the config of the most recently constructed instance is used everywhere,
     * including the static callbacks.
     */
    private static ConfigInfo configInfo;
    private PayInfo payInfo;
    private String transNo = null;
    private String accessKey = null;
	private static ResultListener loginListener;
    private static ResultListener payListener;
    /**
     * Bundle of the order in progress; onActivityResult adds key 2000 to it, so a pay result must
     * follow a VivoSdkPay call that set it.
     */
    Bundle dataInfo;
    public static final String KEY_AUTHTOKEN = "authtoken";
    public static final String KEY_OPENID = "openid";
    public static final String KEY_NAME = "name";
    public static final String KEY_SHOW_TEMPLOGIN = "showTempLogin";
    public static final String KEY_LOGIN_RESULT = "LoginResult";
    public static final String KEY_SWITCH_ACCOUNT = "switchAccount";
    private static VivoAccountManager mVivoAccountManager = null;
    private static GotUserInfoTask userInfoTask;
    private GotPayOrderTask payTask;
    private static Context context;
    /**
     * Milliseconds within which a second logout call actually exits.
     */
    private static final int QUIT_APP_INTERVAL_TIME = 2000;
    /**
     * Time of the last logout call that only showed the hint; it starts at 0, so the first call
     * always shows the hint.
     */
    private long mExitTime;
    private static final int REQUEST_CODE_LOGIN = 0;
    /**
     * Static copy of the latest order Bundle, so the static payCallback can reach it.
     */
    static Bundle mDataInfo;

    
    

    public static VivoGame newInstance(Context context, ConfigInfo configBean){
        return new VivoGame(context, configBean);
    }

    /**
     * Writes the static config and context, so creating an instance changes them for every
     * existing one.
     */
    public VivoGame(Context context, ConfigInfo _configInfo){
        Utils.showLog(Utils.DEBUG,TAG,"sdk init");
        configInfo = _configInfo;
        VivoGame.context = context;
    }
    @Override
    public void login(Context context, ResultListener listener) {
        Utils.showLog(Utils.DEBUG,TAG,"sdk login");
        VivoGame.context = context;
        VivoGame.loginListener = listener;

        ((Activity) VivoGame.context).runOnUiThread(new Runnable() {
            public void run() {

            	VivoGame.getAccount();
            	VivoLogin();
            }
        });
    }

    @Override
    public void pay(Context context, PayInfo payInfo, ResultListener listener) {
        VivoGame.context = context;
        this.payInfo = payInfo;
        VivoGame.payListener = listener;
        ((Activity)VivoGame.context).runOnUiThread(new Runnable(){
            public void run() {

                VivoSdkPay();
            }
        });
    }

    /**
     * Exiting takes two calls. The first shows a hint and records the time; a second within 2000
     * ms closes the vivo account view and reports 2007. Calls at 10000 and 11500 ms differ by
     * 1500, so the second exits; a gap of 2500 only shows the hint again and resets the time.
     */
    @Override
    public void logout(Context context, UserInfo userInfo, SDKCallBackListener listener) {
    	if(System.currentTimeMillis() - mExitTime > QUIT_APP_INTERVAL_TIME){
        	Toast.makeText(context, "再按一次退出游戏", Toast.LENGTH_SHORT).show();
        	mExitTime = System.currentTimeMillis();
        }else{
        	VivoAccountManager.vivoAccountonDestroy(context);
        	listener.onCallBack(2007, "用户退出账号");
        }
    }

    @Override
    public void onResume(Context context) {

    }

    @Override
    public void onPause(Context context) {

    }

    @Override
    public void onDestroy(Context context) {

    }
 


    public synchronized void VivoLogin(){
    	// An implicit Intent with this action needs an activity declared for it, or startActivity
    	// throws ActivityNotFoundException.
    	Intent loginIntent = new Intent("cn.welleno.sdk.multisdk.vivo.loginActivity");
    	context.startActivity(loginIntent);
    }
    
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Request code 0 is a login result carrying a JSON string with openid and authtoken; any
    	// other request code is treated as a pay result read from the pay_info Bundle.
    	if(requestCode == REQUEST_CODE_LOGIN){
    		if(resultCode == Activity.RESULT_OK){
    			String loginResult = data.getStringExtra(KEY_LOGIN_RESULT);
    			try {
					JSONObject loginResultObj = new JSONObject(loginResult);
					String openid = loginResultObj.getString(KEY_OPENID);
					String authtoken = loginResultObj.getString(KEY_AUTHTOKEN);
					onGotUserInfoByToken(authtoken, openid);
				} catch (JSONException e) {
					// Malformed JSON is only printed, so the caller's login listener gets no
					// answer on this path.
					e.printStackTrace();
				}
    			Utils.showLog(Utils.DEBUG,TAG,"loginResult=" + loginResult);
    		}
    	}else{//支付回调
    		// A missing Intent or Bundle counts as a failed payment, and a failed payment reports
    		// nothing to payListener.
    		Bundle bundleData = data == null ? null : data.getBundleExtra("pay_info");
    		boolean pay_result = bundleData != null && bundleData.getBoolean("pay_result");
	            //支付成功
	        	if(pay_result)
	        	{
	        		dataInfo.putInt("Key", 2000);
		            if (payListener != null) {
		            	payListener.onSuccess(dataInfo);
		            	Utils.showLog(Utils.DEBUG,TAG,"支付成功->dataInfo:"+dataInfo);
		            }
	        	}
    	}
    }
    /**
     * The listener is registered before the assist view opens so login, removal and cancel events
     * reach it; each call registers a new listener on the shared manager.
     */
    public static void getAccount() {
        OnVivoAccountChangedListener mOnVivoAccountChangedListener  = new OnVivoAccountChangedListener(){
            @Override
            public void onAccountLogin(String name, String openid, String authtoken){
                Log.d(TAG,"name=" + name + ", openid=" + openid);
                // authtoken goes in as sid and openid as uin, the same order as the
                // onActivityResult path.
                onGotUserInfoByToken(authtoken, openid);
            }

            @Override
            public void onAccountRemove(boolean status){
            	
            }

            @Override
            public void onAccountLoginCancled(){
            	// A cancelled login reports 1001, distinct from the 1000 used when the server
            	// lookup fails.
            	if(loginListener != null)
            		loginListener.onFailture(1001, "用户取消登录");
            }
        };
        mVivoAccountManager = VivoAccountManager.getInstance(context);
        mVivoAccountManager.registeListener(mOnVivoAccountChangedListener);
        VivoAccountManager.vivoAccountStartAssistView(context);
    } 

    /**
     * Static so the account listener in getAccount can call it; results go to the static
     * loginListener.
     */
    public static void  onGotUserInfoByToken(String sid, String uin)
    {
        Utils.showLog(Utils.DEBUG,TAG,"登录GO服务器");
        userInfoTask = GotUserInfoTask.newInstance();
        //登录go sdk 服务器
        userInfoTask.doRequest(context,configInfo,sid,uin, new UserInfoListener() {
            @Override
            public void onGotUserInfo(SdkUserInfo userInfo) {
            	
                if(userInfo!=null && userInfo.isValid())
                {
                    Utils.showLog(Utils.DEBUG,TAG,"登录成功！返回,UserID:"+userInfo.getUserId()+",GoUserID:"+userInfo.getGoUserId());
                    SPUtil.saveSysMap(context, "INSTALLATION", "LogTime", userInfo.getLoginTime());

                    Bundle bundle = new Bundle();
                    bundle.putString("Account", userInfo.getGoUserAccount());
                    bundle.putString("UserId", userInfo.getGoUserId());

                    if(loginListener != null){
                        loginListener.onSuccess(bundle);
            			// The payment SDK is set up with the app id only after a successful login,
            			// and only when a login listener is present.
            			new PaymentActionDetailsInit(context,configInfo.getAppid());
                    }
                }else{
                    if(loginListener != null)
                        loginListener.onFailture(1000, ResUtil.getResStr(context, "get_user_fail"));
                }
            }

            @Override
            public void onGotFail(int code, String msg) {
                if(loginListener != null)
                    loginListener.onFailture(1000, ResUtil.getResStr(context, "get_user_fail"));
            }

        });

    }

    /**
     * Takes two network steps: the game-server order number arrives on the listener, then the vivo
     * trade request is posted from a new Thread, keeping that call off the calling thread.
     */
    public synchronized void VivoSdkPay(){
    	
        payTask = GotPayOrderTask.newInstance();
        //去go sdk 服务器请求支付订单号
        payTask.doRequest(context,configInfo, payInfo, new PayInfoListener() {
            @Override
            public void onGotOrderNumber(String order_number) {
            	
                // A null order number stops here without calling payListener.
                if(order_number != null)
                {
                    dataInfo = new Bundle();
                    dataInfo.putInt("Key", 2001);
                    dataInfo.putString("UserOrder", order_number);

                    // Success with key 2001 and the order number is reported before payment; the
                    // final 2000 comes later from payCallback or onActivityResult.
                    if (payListener != null)
                        payListener.onSuccess(dataInfo);
                    
                		mDataInfo = dataInfo;
                        final float money = payInfo.getAmount().floatValue();
                        //支付金额,单位:分，*100(*号后面是元和角的总转化分的进率)
                        final int price = Math.round(money*100);
                        final String productName = payInfo.getProductName();
                        final String body = payInfo.getProductMsg();
                        final String appId = configInfo.getAppid();
                        final String cpkey = configInfo.getAppkey();
                        // The config's AppSecret is sent as cpId, while its AppKey serves as the
                        // signing key.
                        final String cpId = configInfo.getAppSecret();
                        //支付时间格式
                        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
                        // A 14-digit value of year, month, day, hour, minute and second in device
                        // local time.
                        String time = df.format(new java.util.Date());
                		Map<String, String> para = new HashMap<String, String>();
                        para.clear();
                        para.put("version", "1.0.0");
                        para.put("signMethod", "MD5");
                        para.put("cpId", cpId);
                        para.put("appId", appId);
                        //请确保传递的CP外部单号每笔交易都是唯一的
                        para.put("cpOrderNumber", order_number);
                        para.put("notifyUrl", "http://i.sdkvendor.example/interface_v2.php?c=IOtherOrder&m=ICallbackOrder18");
                        para.put("orderTime", time);
                        para.put("orderAmount", String.valueOf(price));
                        para.put("orderTitle", "游戏币");
                        para.put("orderDesc", "游戏币");
                        para.put("extInfo", payInfo.getParamStr());
                        // 此处传递签名的key
                        String key = cpkey;
                        Utils.showLog(Utils.DEBUG,TAG,"productid: "+payInfo.getProductId());
                        // The signature is computed from the map as it stands here, before the
                        // signature entry itself is added.
                        String signature = VivoSignUtils.getVivoSign(para, key);
                        // 请注意此处使用了vivosign工具类
                        para.put("signature", signature);
                        new Thread()
                        {
                     	   public void run()
                         	{
                     		   try {
                     			   Utils.showLog(Utils.DEBUG,TAG,"para.toString():"+para.toString());
                     			   String req = VivoSignUtils.buildReq(para, cpkey);
                     			   Utils.showLog(Utils.DEBUG,TAG,"req:"+req);
                     			   // Runs on the worker thread; any network or JSON failure goes
                     			   // to the catch below and reports 2004.
                     			   String mResponse = HttpUtils.post("https://pay.vivo.com.cn/vcoin/trade", req);
                     			   JSONObject json = new JSONObject(mResponse);
                     			   Utils.showLog(Utils.DEBUG,TAG,"return json:"+ json);
                     			   
 							
								// Only respCode 200 opens the pay activity, passing the returned
								// order number and access key plus the price in fen. Any other
								// code reports 2004, and these listener calls run on the worker
								// thread.
								if(json.getString("respCode").equals("200")){
 								Bundle localBundle = new Bundle();
 								localBundle.putString("transNo", json.getString("orderNumber"));
 								localBundle.putString("accessKey", json.getString("accessKey"));
 								localBundle.putString("productName", productName);
 								localBundle.putString("productDes", body);
 								localBundle.putLong("price", price);
 								localBundle.putString("appId", configInfo.getAppid());
 								localBundle.putBoolean("logOnOff", true);
 								Intent target = new Intent("cn.welleno.sdk.multisdk.vivo.payActivity");
 								target.putExtra("payment_params", localBundle);
 								context.startActivity(target);
 							}
 							else if (payListener != null)
 								payListener.onFailture(2004, "用户未完成支付操作");
                     				} catch (Exception e) {
                     					e.printStackTrace();
                     					if (payListener != null)
                     						payListener.onFailture(2004, "用户未完成支付操作");
                     				}
                         	}
                        }.start();
                }
               
            }

            @Override
            public void onGotFail(int code, String msg) {
                Utils.showLog(Utils.DEBUG,TAG,"支付失败！code= "+code+",msg="+msg);
                if (payListener != null)
                	payListener.onFailture(2004, "用户未完成支付操作");
            }

        });
        
    }
    
    /**
     * Static success entry point: marks the latest order Bundle with key 2000 and reports it. It
     * must run after VivoSdkPay has set mDataInfo, or the put throws NullPointerException.
     */
    public static void payCallback(){
            //支付成功
    		mDataInfo.putInt("Key", 2000);
            if (payListener != null) {
            	payListener.onSuccess(mDataInfo);
            	Utils.showLog(Utils.DEBUG,TAG,"支付成功->dataInfo:"+mDataInfo);
            }
    }

	@Override
	public void submitRoleData(Context context, UserInfo userInfo) {
		  
		Utils.showLog(Utils.DEBUG,TAG,"Vivo submitRoleData:");
		Utils.showLog(Utils.DEBUG,TAG,"UserId->"+userInfo.getUserId());
		Utils.showLog(Utils.DEBUG,TAG,"等级->"+userInfo.getGame_grade());
		Utils.showLog(Utils.DEBUG,TAG,"区服ID->"+userInfo.getZoneId());
		Utils.showLog(Utils.DEBUG,TAG,"NickName->"+userInfo.getNickName());
		Utils.showLog(Utils.DEBUG,TAG,"区服名->"+userInfo.getZoneName());
		
		// Grade and zone id are turned into strings by appending an empty string; the other fields
		// pass through unchanged.
		VivoAccountManager.vivoAccountreportRoleInfo(userInfo.getUserId(),
				userInfo.getGame_grade()+"", userInfo.getZoneId()+"", userInfo.getNickName(), context,userInfo.getZoneName());
	}
	
}
