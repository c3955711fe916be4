/*
 * Adapts the Mumayi payment SDK to the multi-SDK login, pay, logout and lifecycle interfaces,
 * keeping the latest Context, listeners and pay data in fields shared across calls. Login
 * initializes the Mumayi PaymentCenterInstance on first use and later opens its login screen. The
 * SDK answers through onLoginFinish, which shows the float window and exchanges the uid with the
 * GO server for the account passed to loginListener. Pay first requests an order number from the
 * GO server, then hands product, price and order number to the Mumayi user center, whose result
 * arrives in onTradeFinish. onResume treats a resume without a recorded trade result as an
 * unfinished payment.
 */
package cn.welleno.sdk.multisdk.mumayi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

import com.mumayi.paymentmain.business.FindUserDataListener;
import com.mumayi.paymentmain.business.onLoginListener;
import com.mumayi.paymentmain.business.onTradeListener;
import com.mumayi.paymentmain.ui.PaymentCenterInstance;
import com.mumayi.paymentmain.ui.PaymentUsercenterContro;
import com.mumayi.paymentmain.ui.usercenter.PaymentFloatInteface;
import com.mumayi.paymentmain.util.PaymentLog;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself with the Mumayi SDK as both login and trade listener, so this instance receives
 * the results of the SDK calls it starts.
 */
public class MumayiGame implements MultiSDKInterface, MultiSDKLifeMangeInterface,MultiSDKCallBackInterface, onLoginListener, onTradeListener {
    public static final String TAG = "GoGameSDK";
    private Context context;
    private ConfigInfo configInfo;
    private ResultListener loginListener;
    private ResultListener payListener;
    /**
     * Time in milliseconds of the last logout press that showed the toast; it starts at 0, so the
     * first press always shows it.
     */
    private long mExitTime;
    private GotUserInfoTask userInfoTask;
    private GotPayOrderTask payTask;
    private PayInfo payInfo;
    /**
     * Created when an order number arrives and reused in onTradeFinish, where its Key changes from
     * 2001 to 2000 before the bundle is sent again.
     */
    Bundle dataInfo;
    private SDKCallBackListener cbListener;
    // 是否有支付结果回调
    private boolean payResurt = false;

    /**
     * Created only after a successful login and null until then, which is why onResume and onPause
     * check it.
     */
    private PaymentFloatInteface floatInteface;
    // 是否已初始化SDK
    private boolean initSdk = false;
    /**
     * Both stay null until initMumayiSdk runs; MumayiLogin and the pay path call userCenter, so
     * the SDK must have been initialized through login first.
     */
    private PaymentCenterInstance instance = null;
    private PaymentUsercenterContro userCenter = null;



    public MumayiGame(Context mcontext, ConfigInfo configBean) {
        Utils.showLog(Utils.DEBUG, TAG, "sdk init");
        configInfo = configBean;
        context=mcontext;
    }

    public static MumayiGame newInstance(Context mContext, ConfigInfo configBean) {
        return new MumayiGame(mContext, configBean);
    }

    @Override
    public void login(Context mcontext, ResultListener listener) {
        Utils.showLog(Utils.DEBUG, TAG, "sdk login");
        context = mcontext;
        loginListener = listener;
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run(){
                // The first call only initializes the SDK, whose user data lookup then opens login
                // itself; later calls go straight to the user center login.
                if(initSdk){
                    MumayiLogin();
                }else {
                    initMumayiSdk();
                }
            }
        });


    }


    @Override
    public void pay(Context mcontext, PayInfo info, ResultListener listener) {
        context = mcontext;
        payInfo = info;
        payListener = listener;
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run(){
                 MumayiSdkPay();
            }
        });
    }


    @Override
    public void logout(Context mcontext, UserInfo dataInfo, SDKCallBackListener listener) {

        // Two presses within 2000 ms exit: a press at t shows the toast and stores t, a second
        // press at t+1500 reaches the 2007 callback, and one at t+2500 shows the toast again.
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            Toast.makeText(mcontext, "再按一次退出游戏", Toast.LENGTH_SHORT).show();
            mExitTime = System.currentTimeMillis();
        } else {
            listener.onCallBack(2007, "用户退出账号");
        }
    }


    @Override
    public void onResume(Context context) {
        if (floatInteface != null) {
            floatInteface.show();
        }
        // A resume with no trade result recorded, such as returning from the pay screen without
        // finishing, fails any pending payment with 2004; a recorded result is consumed here so
        // the next resume checks again.
        if (payResurt == false) {
            if (payListener != null)
                payListener.onFailture(2004, "用户未完成支付操作");
            payListener = null;
        } else {
            payResurt = false;
        }

    }

    @Override
    public void onPause(Context mcontext) {
        if (floatInteface != null) {
            floatInteface .close();
        }
    }

    @Override
    public void onDestroy(Context context) {

    }



    private void initMumayiSdk(){
        instance=PaymentCenterInstance.getInstance(context);
        instance.initial(configInfo.getAppkey(), configInfo.getGameName());
        userCenter=instance.getUsercenterApi(context);
        instance.setUserArea("A区");
        instance.setUserName("漩涡鸣人");
        instance.setUserLevel(99);
        instance.setTestMode(ConfigInfo.isDebug());
        instance.setListeners(this);
        instance.setChangeAccountAutoToLogin(true);

        instance.findUserData(new FindUserDataListener() {

            @Override
            public void findUserDataComplete() {
                instance.go2Login(context);
            }
        });
        // The flag is set as soon as findUserData is called, not when it completes, so a second
        // login before completion goes to userCenter.go2Login.
        initSdk=true;
    }


    public synchronized void MumayiLogin(){
        userCenter.go2Login();
    }


    //GO游戏登录
    private void onGotUserInfoByToken(String username, String userId) {
        // Exchanges the Mumayi uid for a GO account; an invalid user and a request failure both
        // report 1000, while success saves the login time before passing Account and UserId to
        // loginListener.
        Utils.showLog(Utils.DEBUG, TAG, "登录GO服务器");
        userInfoTask = GotUserInfoTask.newInstance();
        userInfoTask.doRequest(context, configInfo, username, userId, new UserInfoListener() {

            @Override
            public void onGotUserInfo(SdkUserInfo userInfo) {

                if (userInfo != null && userInfo.isValid()) {
                    Utils.showLog(Utils.DEBUG, TAG, "登录成功！返回" + ",UserID:" + userInfo.getUserId() + ",GoUserID:" + userInfo.getGoUserId());

                    SPUtil.saveSysMap(context,"INSTALLATION", "LogTime", userInfo.getLoginTime());
                    Bundle bundle = new Bundle();
                    bundle.putString("Account", userInfo.getGoUserAccount());
                    bundle.putString("UserId", userInfo.getGoUserId());
                    if (loginListener != null)
                        loginListener.onSuccess(bundle);
                } else {
                    if (loginListener != null)
                        loginListener.onFailture(1000, ResUtil.getResStr(context, "get_user_fail"));
                }
            }

            @Override
            public void onGotFail(int code, String msg) {
                if (loginListener != null)
                    loginListener.onFailture(1000, ResUtil.getResStr(context, "get_user_fail"));
            }
        });
    }

    //支付
    private synchronized void MumayiSdkPay(){
        // The Mumayi payment starts only after the GO server returns an order number; a null order
        // number calls neither listener.
        payTask = GotPayOrderTask.newInstance();
        payTask.doRequest(context, configInfo, payInfo, new PayInfoListener() {
            @Override
            public void onGotOrderNumber(String order_number) {
                if (order_number != null) {
                    dataInfo = new Bundle();
                    dataInfo.putInt("Key", 2001);
                    dataInfo.putString("UserOrder", order_number);
                    // payListener hears success with Key 2001 before any money is paid; a
                    // completed trade later sends the same bundle with Key 2000.
                    if (payListener != null)
                        payListener.onSuccess(dataInfo);

                    // The amount is rounded to whole cents, then printed without trailing zeros:
                    // 12.5 gives 1250 and "12.5"; 10 gives 1000, then 10.00, which
                    // stripTrailingZeros turns into 1E+1 and toPlainString prints as "10".
                    long money = Math.round(payInfo.getAmount().doubleValue() * 100);
                    String price = BigDecimal.valueOf(money, 2).stripTrailingZeros().toPlainString();
                    String productName = payInfo.getProductName();
                    String transNo = order_number;
                    userCenter.pay(context,productName,price,transNo);
                }
            }

            @Override
            public void onGotFail(int code, String msg) {
                Utils.showLog(Utils.DEBUG, TAG, "支付失败！code= " + code + ",msg=" + msg);
                if (payListener != null)
                    payListener.onFailture(2004, "用户未完成支付操作");
                // Clearing the listener keeps a later onResume or trade result from reporting this
                // payment again.
                payListener = null;
            }
        });
    }
    @Override
    public void setCallBackListener(SDKCallBackListener listener) {
        cbListener = listener;
    }

    @Override
    public void onLoginFinish(String loginResult) {
        try {
            if (null != loginResult) {
                JSONObject loginJson = new JSONObject(loginResult);
                String loginState = loginJson.getString("login_state");
                if(null!=loginState&&loginState.equals("success")){
                    // 成功获取想要的信息；缺少字段时抛出 JSONException
                    loginJson.getString("uname");
                    String uid = loginJson.getString("uid");
                    loginJson.getString("token");
                    loginJson.getString("session");

                    PaymentLog.getInstance().d("成功");
                    floatInteface = instance.createFloat();
                    floatInteface.show();
                    // The username is passed empty; only the uid goes to the GO server.
                    onGotUserInfoByToken("",uid);

                }else{
                    // 登录失败 error-对应失败原因
                    String error = loginJson.getString("error");
                    // Only the error cancel_login maps to 1001 and any other non-blank error to
                    // 1000; a blank error calls no listener.
                    if(null != error && error.trim().length()>0 && error.equals("cancel_login")){

                        PaymentLog.getInstance().d("login_failed:"+error);
                        if (loginListener != null)
                            loginListener.onFailture(1001, "用户取消登录");

                    }else if(null != error && error.trim().length()>0){
                        if (loginListener != null)
                            loginListener.onFailture(1000, "用户登录失败");
                    }
                }
            }
        } catch (JSONException e) {
            // Invalid JSON or a missing field is only logged, so loginListener receives no result.
            PaymentLog.getInstance().E("WelcomeActivity", e);

        }
    }

    @Override
    public void onLoginOut(String loginOutCallBackStr) {
        try {
            JSONObject json = new JSONObject(loginOutCallBackStr);
            // Logout results are only logged; no listener is notified.
            if(json.getString("loginOutCode").equals("success")){
                String uid = json.getString("uid");
                String name = json.getString("uname");
                PaymentLog.getInstance().d("注销帐号:"+name+"成功噢>>"+loginOutCallBackStr + " uid:" + uid);
            }else{
                PaymentLog.getInstance().d("注销失败噢>>"+loginOutCallBackStr);
            }
        } catch (JSONException e) {
            PaymentLog.getInstance().E("WelcomeActivity", e);
        }
    }

    @Override
    public void onTradeFinish(String item, int status, Intent data) {
        // Status 1 is success and 0 is failure; any other status leaves payListener and payResurt
        // unchanged.
        if(status == 1) {
            userCenter.checkUserState(context);
            if (payListener != null) {
                // dataInfo comes from onGotOrderNumber, so it still holds the order number
                // alongside the new Key.
                dataInfo.putInt("Key", 2000);
                payListener.onSuccess(dataInfo); // 支付成功
                Utils.showLog(Utils.DEBUG, TAG , "支付成功->dataInfo:"+dataInfo);
            }
            // Recording the result stops the following onResume from failing this payment as
            // unfinished.
            payResurt = true;
            payListener = null;
        } else if(status==0) {
            if (payListener != null)
                payListener.onFailture(2004, "用户未完成支付操作");
            payListener = null;
        }
    }
}
