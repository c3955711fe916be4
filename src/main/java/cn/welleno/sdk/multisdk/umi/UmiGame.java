/*
 * Connects the common multi-SDK login, pay and logout calls to the Umipay SDK and reports results
 * through the caller's ResultListener and SDKCallBackListener. Login runs on the UI thread. When
 * initSdk is false it first initializes Umipay with this object as the init and account listener,
 * and onSdkInitFinished then opens the login view. onLogin passes the returned open id to
 * GotUserInfoTask, and that result becomes the login Bundle. Pay first asks GotPayOrderTask for an
 * order number, reports it, then opens the Umipay pay view, whose outcome arrives in onPay. The
 * context and listener fields are replaced by each login or pay call and read by the later
 * callbacks.
 */
package cn.welleno.sdk.multisdk.umi;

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

import net.ouwan.umipay.android.api.AccountCallbackListener;
import net.ouwan.umipay.android.api.ExitDialogCallbackListener;
import net.ouwan.umipay.android.api.GameParamInfo;
import net.ouwan.umipay.android.api.GameRolerInfo;
import net.ouwan.umipay.android.api.GameUserInfo;
import net.ouwan.umipay.android.api.InitCallbackListener;
import net.ouwan.umipay.android.api.PayCallbackListener;
import net.ouwan.umipay.android.api.UmipayFloatMenu;
import net.ouwan.umipay.android.api.UmipaySDKManager;
import net.ouwan.umipay.android.api.UmipaymentInfo;

public class UmiGame extends Activity implements MultiSDKInterface,MultiSDKLifeMangeInterface,MultiSDKCallBackInterface,InitCallbackListener,AccountCallbackListener,PayCallbackListener{
    public static final String TAG = "GoGameSDK";
    /**
     * Read by login to decide whether Umipay must be initialized before the login view is shown.
     */
    private boolean initSdk = false;
    private ConfigInfo configInfo;
    /**
     * Replaced by each login and pay call, so callbacks use whichever context was set last; it is
     * cast to Activity, so it must be one.
     */
    private Context context;
    private PayInfo payInfo;
    private ResultListener loginListener;
    private ResultListener payListener;

    private SDKCallBackListener cbListener;
    private GotUserInfoTask userInfoTask;
    private GotPayOrderTask payTask;
    Bundle dataInfo;
    public static UmiGame newInstance(Context context, ConfigInfo configBean){
        return new UmiGame(context, configBean);
    }

    /**
     * Only stores the config and context; the Umipay SDK is not initialized until the first login.
     */
    public UmiGame(Context context, ConfigInfo _configInfo){
        Utils.showLog(Utils.DEBUG,TAG,"sdk init");
        this.configInfo = _configInfo;
        this.context = context;
    }
    @Override
    public void login(Context context, ResultListener listener) {
        Utils.showLog(Utils.DEBUG,TAG,"sdk login");
        this.context = context;
        this.loginListener = listener;
        ((Activity)context).runOnUiThread(new Runnable(){
            public void run() {
                if(initSdk){
                    UmiLogin();
                }else{
                    // When init is needed, the login view is opened later from onSdkInitFinished,
                    // once init reports result code 0.
                    initUmiSdk();
                }
            }
        });

    }

    @Override
    public void pay(Context context, PayInfo payInfo, ResultListener listener) {
        this.context = context;
        this.payInfo = payInfo;
        this.payListener = listener;
        ((Activity)context).runOnUiThread(new Runnable(){
            public void run() {

                UmiSdkPay();
            }
        });
    }

    @Override
    public void logout(final Context context, UserInfo userInfo, final SDKCallBackListener listener) {

        // Only exit result code 4 shows the toast and reports 2007 to the listener; any other code
        // reports nothing.
        UmipaySDKManager.exitSDK(context, new ExitDialogCallbackListener(){

            @Override
            public void onExit(int resultCode) {
                if(resultCode == 4)
                {
                    Toast.makeText(context, "成功退出", Toast.LENGTH_SHORT).show();
                    listener.onCallBack(2007, "用户退出账号");
                }
            }


        });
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


    /**
     * The result of initSDK is delivered to onSdkInitFinished, and later logins to onLogin,
     * because this object is passed as both InitCallbackListener and AccountCallbackListener.
     */
    private void initUmiSdk(){
        GameParamInfo gameParamInfo = new GameParamInfo();
        	gameParamInfo.setAppId(configInfo.getAppid());//在平台上注册的应用Id
            gameParamInfo.setAppSecret(configInfo.getAppkey());//在平台上注册的应用对应的秘钥
            Utils.showLog(Utils.DEBUG,TAG,"getAppid :"+configInfo.getAppid());
        	gameParamInfo.setTestMode(ConfigInfo.isDebug());//如果app是测试环境，请设置为true
        	UmipaySDKManager.initSDK(context, gameParamInfo, this, this);

    }

    public synchronized void UmiLogin() {
        UmipaySDKManager.showLoginView(context);
    }

    /**
     * Exchanges the Umipay login for an account on the game's own server; from onLogin, sid is
     * empty and uin is the Umipay open id.
     */
    private void onGotUserInfoByToken(String sid, String uin)
    {
        Utils.showLog(Utils.DEBUG,TAG,"登录GO服务器");
        userInfoTask = GotUserInfoTask.newInstance();
        //登录go sdk 服务器
        userInfoTask.doRequest(context,configInfo,sid,uin, new UserInfoListener() {
            @Override
            public void onGotUserInfo(SdkUserInfo userInfo) {

                // A null or invalid user and a failed request both end in code 1000 with the
                // get_user_fail string; success also stores the login time.
                if(userInfo!=null&&userInfo.isValid())
                {
                    Utils.showLog(Utils.DEBUG,TAG,"登录成功！返回,UserID:"+userInfo.getUserId()+",GoUserID:"+userInfo.getGoUserId());
                    SPUtil.saveSysMap(context, "INSTALLATION", "LogTime", userInfo.getLoginTime());

                    Bundle bundle = new Bundle();
                    bundle.putString("Account", userInfo.getGoUserAccount());
                    bundle.putString("UserId", userInfo.getGoUserId());

                    if(loginListener != null)
                        loginListener.onSuccess(bundle);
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

    private synchronized void UmiSdkPay(){
        payTask = GotPayOrderTask.newInstance();
        //去go sdk 服务器请求支付订单号
        payTask.doRequest(context,configInfo, payInfo, new PayInfoListener() {
            @Override
            public void onGotOrderNumber(String order_number) {

                // A null order number ends the flow without calling either listener method or
                // opening the pay view.
                if(order_number!=null)
                {
                    Bundle dataInfo = new Bundle();
                    dataInfo.putInt("Key", 2001);
                    dataInfo.putString("UserOrder", order_number);

                    // The caller gets success with key 2001 and the order number before the player
                    // has paid; the real outcome only reaches onPay, which shows a toast and never
                    // calls payListener.
                    if (payListener != null)
                        payListener.onSuccess(dataInfo);

                    int money = (int)payInfo.getAmount().floatValue();
                    String bal = String.valueOf(money*100);

                    UmipaymentInfo paymentInfo = new UmipaymentInfo();//此处为想要支付的信息
                    paymentInfo.setServiceType(1);//此处表示支付类型，目前仅支持1,点卷支付
                    // Rounding matters: 0.29 times 100 is 28.999999999999996, which Math.round
                    // turns into 29 where a cast would give 28.
                    paymentInfo.setPayMoney((int) Math.round(payInfo.getAmount() * 100));//此处为想要支付的金额，此处需要注意，单位为，1点卷=0.01元人民币
                    // Description, role and server fields are fixed literals here, not values
                    // taken from payInfo.
                    paymentInfo.setDesc("10元宝");
                    paymentInfo.setRoleGrade("12");
                    paymentInfo.setRoleId("123456");
                    paymentInfo.setRoleName("偶玩君");
                    paymentInfo.setServerId("10086");//设置服务器id
                    paymentInfo.setCustomInfo("");//上报自定义信息
                    UmipaySDKManager.showPayView(context, paymentInfo, UmiGame.this);//支付界面
                }

            }

            @Override
            public void onGotFail(int code, String msg) {
                // The code and message are only logged; the caller always receives 2004.
                Utils.showLog(Utils.DEBUG,TAG,"支付失败！code= "+code+",msg="+msg);
                if (payListener != null)
                    payListener.onFailture(2004, "用户未完成支付操作");
            }

        });




    }
    /**
     * Reports role data built from fixed literal values to Umipay; onLogin calls it after each
     * successful login.
     */
    private void setExtData(){
        /**
         * code是游戏接口调用的标识属性，不可更改
         * balance，roleId,roleLevel,serverId,serverName必填项，
         * 其中，balance指游戏币数量，单位为元，不可为空，也不可为浮点型
         * roleId指区分不同的用户的id，不可为空，roleName指对应的用户id的用户名,不可为空
         * roleLevel指用户对应的等级，不可为空
         * serverId指用户对应的大区id，不可为空
         * serverName指用户对应的大区name，不可为空
         * vip为用户对应的vip等级，不可为空***/
        GameRolerInfo rolerInfo = new GameRolerInfo();
        rolerInfo.setBalance(100);
        rolerInfo.setRoleId("123456");
        rolerInfo.setRoleLevel(12 + "");
        rolerInfo.setRoleName("偶玩君");
        rolerInfo.setServerId(10086 + "");
        rolerInfo.setServerName("偶玩专服");
        rolerInfo.setVip("5");
        UmipaySDKManager.setGameRolerInfo(context, 1, rolerInfo);
    }

    @Override
    public void setCallBackListener(SDKCallBackListener listener) {
        cbListener = listener;
    }

    @Override
    public void onPay(int code) {
        // Only code 2 shows the completed toast, and any other code shows the not-completed one;
        // neither path notifies payListener.
        if(code == 2)
        {
            Toast.makeText(context, "订单完成", Toast.LENGTH_SHORT).show();
        }
        else
        {
            Toast.makeText(context, "订单未完成", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onLogin(int code, GameUserInfo userInfo) {
        // Success needs code 0 and a non-null user; on failure, code 1000 goes out only if a login
        // listener is set.
        if(code == 0&&userInfo !=null )
        {
            //登录成功
            Log.d("UmipaySDKDemo",String.format("登录成功，用户id：%s，timestap：%d", userInfo.getOpenId(), userInfo.getTimestamp_s()));
            // The server lookup is asynchronous, so the float menu and role report below run
            // before the login result reaches the caller.
            onGotUserInfoByToken("",userInfo.getOpenId());
            UmipayFloatMenu.getInstance().show((Activity)context);
            setExtData();
        }
        else if(loginListener != null)
        {
            loginListener.onFailture(1000, "用户登录失败");
        }
    }

    @Override
    public void onLogout(int code, Object data) {

    }

    @Override
    public void onSdkInitFinished(int resultCode,String message) {
        // Only result 0 opens the login view and creates the float menu that onLogin later shows;
        // on failure the result is only logged and loginListener is not called.
        if(resultCode == 0){
            Utils.showLog(Utils.DEBUG,TAG,"sdk 初始化成功");
            UmiLogin();

            UmipayFloatMenu.getInstance().create((Activity)context);
        }else{
            Utils.showLog(Utils.DEBUG,TAG,"sdk 初始化失败");
        }
    }
}
