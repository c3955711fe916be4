/*
 * Bridges the game's common login, pay, logout and lifecycle calls to the NduoPay SDK. login and
 * pay save the context and listener, then run SdkLogin or SdkPay on the Activity's UI thread. A
 * successful NduoPay login stores the user token and name, then exchanges the token for a GO user
 * through GotUserInfoTask and reports Account and UserId. Pay first creates an order through
 * GotPayOrderTask and reports it with key 2001, then starts NduoPay.pay with the stored token and
 * name, and the result callback reports 2000 or 2004. The payResurt flag and payListener are
 * shared with onResume, which treats a return without success as an unfinished payment.
 */
package cn.welleno.sdk.multisdk.Nduo;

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

import com.nduo.pay.lib.ICallback;
import com.nduo.pay.lib.NduoPay;
import com.vivo.account.base.accounts.VivoAccountManager;

import java.io.Serializable;
import java.util.HashMap;

public class NduoGame implements MultiSDKInterface, MultiSDKLifeMangeInterface, MultiSDKCallBackInterface {
    public static final String TAG = "GoGameSDK";
    private Context context;
    private ResultListener loginListener;
    private PayInfo payInfo;
    private ResultListener payListener;
    /**
     * Set only by a successful pay callback and cleared by the next onResume, so that resume does
     * not report the payment as unfinished.
     */
    private boolean payResurt = false;
    Bundle myDataInfo;
    Bundle dataInfo;
    private GotUserInfoTask userInfoTask;
    private GotPayOrderTask payTask;
    private ConfigInfo configInfo;
    /**
     * Time of the last logout press that showed the toast; it starts at 0, so the first press
     * always shows the toast.
     */
    private long mExitTime;
    /**
     * Token and name from the last successful NduoPay login; SdkPay passes both to NduoPay.pay,
     * and both stay null until a login succeeds.
     */
    private String Utoken;
    private String Uname;

    public NduoGame(Context context, ConfigInfo configBean) {
        Utils.showLog(Utils.DEBUG, TAG, "sdk init");
        configInfo = configBean;
        this.context = context;
    }

    public static NduoGame newInstance(Context context, ConfigInfo configBean) {
        return new NduoGame(context, configBean);
    }

    /**
     * 登录
     */
    @Override
    public void login(Context context, ResultListener listener) {
        Utils.showLog(Utils.DEBUG, TAG, "sdk login");
        // The context must be an Activity, since the cast below throws ClassCastException for any
        // other Context; it is also kept for SdkLogin and the user-info request.
        this.context = context;
        loginListener = listener;
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SdkLogin();
            }
        });
    }

    @Override
    public void setCallBackListener(SDKCallBackListener listener) {

    }

    /**
     * 接入支付
     */
    @Override
    public void pay(Context context, final PayInfo payInfo, ResultListener listener) {
        this.context = context;
        this.payInfo = payInfo;
        payListener = listener;
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SdkPay();
            }
        });
    }

    @Override
    public void logout(Context context, UserInfo userInfo, SDKCallBackListener listener) {
        // Two presses are needed to log out: a press more than 2000 ms after the last toast shows
        // the toast and restarts the window, while a press within 2000 ms (exactly 2000 counts)
        // calls VivoAccountManager.vivoAccountonDestroy and reports 2007. Example: presses at
        // 10000 ms and 11500 ms log out; presses at 10000 ms and 12500 ms show the toast twice.
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            Toast.makeText(context, "再按一次退出游戏", Toast.LENGTH_SHORT).show();
            mExitTime = System.currentTimeMillis();
        } else {
            VivoAccountManager.vivoAccountonDestroy(context);
            listener.onCallBack(2007, "用户退出账号");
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
        // A successful pay callback sets payResurt, and the next resume clears it. Any other
        // resume while a pay listener is set reports 2004 once, so coming back from the pay screen
        // without a success counts as not paid. A reported result clears the pay listener.
        if (payResurt == false) {
            if (payListener != null) {
                payListener.onFailture(2004, "用户未完成支付操作");
                payListener = null;
            }
        } else {
            payResurt = false;
        }
    }

    ICallback loginCallback = new ICallback() {
        @Override
        public void onCallback(Context context, String optionName, HashMap<String, Serializable> params, boolean success, int status, String message) {
            // On failure loginListener gets 1000.
            if (success == false) {
                if(message!=null && !"".equals(message)){
                    Utils.showLog(Utils.DEBUG, TAG, "SDK登录失败：" + message);
                }
                if (loginListener != null) {
                    loginListener.onFailture(1000, "用户登录失败");
                }
            } else {
                // The token and name are kept for pay; the token goes to the GO server as the uin
                // argument with an empty sid.
                String token = (String) params.get("userToken");
                String account = (String) params.get("username");
                Utoken = token;
                Uname = account;
                onGotUserInfoByToken("",token);
            }
        }
    };

    public synchronized void SdkLogin() {
        // loginCallback receives the result, so a failure reaches loginListener and a success
        // continues to onGotUserInfoByToken.
        NduoPay.showLogin(context,loginCallback);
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
                // A null or invalid user counts as a failed login, so the caller gets 1000 and no
                // Account or UserId.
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
                // Stores the server login time under INSTALLATION/LogTime before the caller is
                // told of success.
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

    /**
     * 创建订单
     */
    private synchronized void SdkPay() {
        // A new order task is made on each call; the order number it returns becomes the
        // transaction number handed to NduoPay.
        payTask = GotPayOrderTask.newInstance();
        payTask.doRequest(context, configInfo, payInfo, new PayInfoListener() {
            @Override
            public void onGotOrderNumber(final String order_number) {
                // With a null order number nothing is reported and NduoPay is not started.
                if (order_number != null) {

                    Bundle dataInfo = new Bundle();
                    dataInfo.putInt("Key", 2001);
                    dataInfo.putString("UserOrder", order_number);
                    if (payListener != null) {
                        // The caller is told of the created order with key 2001 before payment
                        // starts; the same bundle is reported again with key 2000 if NduoPay
                        // reports success.
                        payListener.onSuccess(dataInfo);
                    }
                    // Kept so the pay callback can reuse it; because it is the same object,
                    // setting key 2000 later also changes the bundle already given with 2001.
                    myDataInfo = dataInfo;
                    // 金额以分为单位传给SDK
                    final int money = (int) Math.round(payInfo.getAmount() * 100);
                    final String product = payInfo.getProductName();
                    final String body = payInfo.getProductMsg();
                    final String transNo = order_number;
                    Utils.showLog(Utils.DEBUG, TAG, "Appkey:" + configInfo.getAppid());
                    Utils.showLog(Utils.DEBUG, TAG, "GameName:" + configInfo.getGameName());
                    Utils.showLog(Utils.DEBUG, TAG, "Uname:" + Uname);
                    // Uses Utoken and Uname from the last login plus the config app id and game
                    // name; the outcome arrives in callback.
                    NduoPay.pay(context, Utoken, Uname, product, body, money, configInfo.getAppid(), transNo, 1, configInfo.getGameName(), callback);
                }
            }

            @Override
            public void onGotFail(int code, String msg) {
                // 支付失败
                Utils.showLog(Utils.DEBUG, TAG, "支付失败！code= " + code + ",msg=" + msg);
                // Failing to create an order reports 2004, the same code as an unfinished payment.
                if (payListener != null) {
                    payListener.onFailture(2004, "用户未完成支付操作");
                }
            }

        });
    }

    ICallback callback = new ICallback() {
        @Override
        public void onCallback(Context context, String optionName, HashMap<String, Serializable> params, boolean success, int status, String message) {
            // On success the listener is cleared after reporting, and payResurt is set so the
            // onResume that follows does not also report 2004.
            if (success == true) {
                myDataInfo.putInt("Key", 2000);
                if (payListener != null) {
                    payListener.onSuccess(myDataInfo);
                    payListener = null;
                }
                payResurt = true;
            } else {
                // Failure is reported once, then the listener is dropped so onResume does not
                // report it again.
                if (payListener != null) {
                    payListener.onFailture(2004, "用户未完成支付操作");
                    payListener = null;
                }
            }
        }
    };
}
