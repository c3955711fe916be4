/*
 * Adapts a second third-party game SDK, reached through GfanPay and GfanUCenter, to the same
 * MultiSDK login, pay, logout and lifecycle interfaces. login and pay store the Activity and
 * listener in fields and run on the UI thread. The first login starts GfanPay init, whose success
 * callback opens the GfanUCenter login; later logins open it directly. The SDK token and uid go to
 * GotUserInfoTask, whose answer reaches loginListener. pay gets an order number from
 * GotPayOrderTask and hands an Order to GfanPay, while logout needs two calls within two seconds.
 */
package cn.welleno.sdk.multisdk.gfan;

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

import com.mappn.sdk.common.utils.ToastUtil;
import com.mappn.sdk.pay.GfanPay;
import com.mappn.sdk.pay.GfanPayCallback;
import com.mappn.sdk.pay.GfanPayInitCallback;
import com.mappn.sdk.pay.model.Order;
import com.mappn.sdk.statitistics.GfanPayAgent;
import com.mappn.sdk.uc.GfanUCCallback;
import com.mappn.sdk.uc.GfanUCenter;
import com.mappn.sdk.uc.User;

public class GfanGame implements MultiSDKInterface, MultiSDKLifeMangeInterface,
        MultiSDKCallBackInterface {
    public static final String TAG = "GoGameSDK";
    private GotPayOrderTask payTask;
    private PayInfo payInfo;
    private GotUserInfoTask userInfoTask;
    /**
     * Set right after init is requested, whatever its result, and never reset, so every later
     * login goes straight to GfanLogin.
     */
    private boolean initSdk = false;
    private ConfigInfo configInfo;
    private Context context;
    private ResultListener loginListener;
    private ResultListener payListener;
    private SDKCallBackListener cbListener;
    Bundle dataInfo;
    /**
     * Time in milliseconds of the last logout call that showed the prompt; it starts at 0, so the
     * first call always shows it.
     */
    private long mExitTime;


    public GfanGame(Context context, ConfigInfo configBean) {
        Utils.showLog(Utils.DEBUG, TAG, "sdk init");
        configInfo = configBean;
        this.context = context;
    }

    public static GfanGame newInstance(Context context, ConfigInfo configBean) {
        return new GfanGame(context, configBean);
    }

    // 登录
    @Override
    public void login(Context context, ResultListener listener) {

        Utils.showLog(Utils.DEBUG, TAG, "sdk login");
        // Stored before posting, so the Runnable and every later callback use this Activity, which
        // must be an Activity because it is cast.
        this.context = context;
        loginListener = listener;
        ((Activity) context).runOnUiThread(new Runnable() {
            public void run() {
                if (initSdk) {
                    GfanLogin();
                } else {
                    initGfanSdk();
                }
            }
        });
    }

    @Override
    public void pay(Context context, PayInfo payinfo, ResultListener listener) {
        this.context = context;
        this.payInfo = payinfo;
        payListener = listener;
        ((Activity) context).runOnUiThread(new Runnable() {
            public void run() {
                GfanSdkPay();

            }
        });

    }

    @Override
    public void logout(Context context, UserInfo userInfo,
                       SDKCallBackListener listener) {

        // 两秒内再次调用才真正退出
        if (System.currentTimeMillis() - mExitTime > 2000) {
            Toast.makeText(context, "再按一次退出游戏", Toast.LENGTH_SHORT).show();
            // For example, calls at 0 ms and 1500 ms exit on the second. Calls at 0 ms and 2500 ms
            // only show the prompt again and restart the window, while a gap of exactly 2000 ms
            // exits.
            mExitTime = System.currentTimeMillis();
        } else {
            // The 2007 exit is reported only through the listener passed to this call.
            listener.onCallBack(2007, "用户退出账号");

        }

    }

    // 恢复游戏
    @Override
    public void onResume(Context mContext) {
        // Forwarded to GfanPayAgent on every resume and pause, whether or not init has run.
        GfanPayAgent.onResume((Activity) mContext);
    }

    // 暂停游戏
    @Override
    public void onPause(Context mContext) {
        GfanPayAgent.onPause((Activity) mContext);
    }

    // 析构游戏
    @Override
    public void onDestroy(Context mContext) {
    }

    private void initGfanSdk() {

        GfanPay.getInstance(context).init((Activity) context,
                new GfanPayInitCallback() {
                    @Override
                    public void onSuccess() {
                        // The first login dialog opens only after init succeeds. On an init error,
                        // no login dialog opens and 1000 is reported.
                        GfanLogin();
                    }

                    @Override
                    public void onError() {
                        // Init failure is reported as 1000, and no login dialog opens.
                        if (loginListener != null) {
                            loginListener.onFailture(1000, "初始化失败");
                        }
                    }
                });
        initSdk = true;

    }


    /**
     * On success, shows the user name, then sends the SDK token and the numeric uid as a string to
     * the server lookup. Any SDK error is reported as 1001 with the cancel message, whatever
     * loginType holds.
     */
    public synchronized void GfanLogin() {
        GfanUCenter.login((Activity) context, new GfanUCCallback() {

            private static final long serialVersionUID = 8082863654145655537L;

            @Override
            public void onSuccess(User user, int loginType) {

                ToastUtil.showLong(context, "登录成功 user："
                        + user.getUserName());
                onGotUserInfoByToken(user.getToken(),
                        String.valueOf(user.getUid()));
            }

            @Override
            public void onError(int loginType) {
                if (loginListener != null) {

                    loginListener.onFailture(1001,
                            "用户取消登录");
                }
            }
        });

    }

    /**
     * Exchanges the SDK token (sid) and uid (uin) for the platform user. Only a non-null, valid
     * result succeeds, carrying the Go account and Go user id.
     */
    private void onGotUserInfoByToken(String sid, String uin) {
        Utils.showLog(Utils.DEBUG, TAG, "登录GO服务器");
        userInfoTask = GotUserInfoTask.newInstance();
        userInfoTask.doRequest(context, configInfo, sid, uin,
                new UserInfoListener() {

                    @Override
                    public void onGotUserInfo(SdkUserInfo userInfo) {
                        if (userInfo != null && userInfo.isValid()) {
                            Utils.showLog(
                                    Utils.DEBUG,
                                    TAG,
                                    "登录成功！返回,UserID:" + userInfo.getUserId()
                                            + ",GoUserID:"
                                            + userInfo.getGoUserId());
                            // The login time is saved under LogTime in the INSTALLATION map before
                            // success is reported.
                            SPUtil.saveSysMap(context, "INSTALLATION", "LogTime", userInfo.getLoginTime());
                            Bundle bundle = new Bundle();
                            bundle.putString("Account", userInfo.getGoUserAccount());
                            bundle.putString("UserId", userInfo.getGoUserId());

                            if (loginListener != null) {
                                loginListener.onSuccess(bundle);
                            }
                        } else {
                            // An invalid result and a request failure both give 1000 with the
                            // get_user_fail string resource; the failure's own code and message
                            // are dropped.
                            if (loginListener != null) {
                                loginListener
                                        .onFailture(
                                                1000,
                                                ResUtil.getResStr(
                                                        context,
                                                        "get_user_fail"));
                            }
                        }

                    }

                    @Override
                    public void onGotFail(int code, String msg) {
                        if (loginListener != null) {

                            loginListener
                                    .onFailture(
                                            1000,
                                            ResUtil.getResStr(
                                                    context,
                                                    "get_user_fail"));
                        }
                    }
                });
    }

    /**
     * Reports Key 2001 with the order number once the server creates it, then reuses that Bundle
     * with Key 2000 when GfanPay succeeds. A GfanPay error and a failed order request both give
     * 2004.
     */
    private synchronized void GfanSdkPay() {
        payTask = GotPayOrderTask.newInstance();
        payTask.doRequest(context, configInfo, payInfo, new PayInfoListener() {

            @Override
            public void onGotOrderNumber(String order_number) {

                // When the order number is null, nothing is shown and no listener is called.
                if (order_number != null) {
                    final Bundle dataInfo = new Bundle();
                    dataInfo.putInt("Key", 2001);
                    dataInfo.putString("UserOrder", order_number);
                    if (payListener != null) {
                        payListener.onSuccess(dataInfo);
                    }

                    // Order receives ten times the amount, rounded. For example, 6.99 becomes 70.
                    int money = (int) Math.round(payInfo.getAmount() * 10);
                    String productName = payInfo.getProductName();
                    String productDesc = payInfo.getProductMsg();
                    String orderNumber = order_number;
                    // The Order carries name, description, the scaled amount and the server order
                    // number, which ties the SDK payment to the server order.
                    Order order = new Order(
                            productName, productDesc,
                            money, orderNumber);

                    GfanPay.getInstance(context).pay(order, new GfanPayCallback() {

                        @Override
                        public void onSuccess(User user, Order order) {
                            dataInfo.putInt("Key",
                                    2000);
                            if (payListener != null) {

                                payListener.onSuccess(dataInfo);
                                Utils.showLog(Utils.DEBUG, TAG, "支付成功->dataInfo:" + String.valueOf(dataInfo));
                            }
                        }

                        // Every GfanPay error maps to 2004 with the not-completed message; the
                        // user argument is not read.
                        public void onError(User user) {
                            Utils.showLog(Utils.DEBUG, TAG, "支付取消");
                            if (payListener != null) {

                                payListener
                                        .onFailture(
                                                2004,
                                                "用户未完成支付操作");
                            }
                        }
                    });
                }
            }


            @Override
            public void onGotFail(int code, String msg) {
                // A failed order request is only logged, then reported as 2004; its code and
                // message do not reach the listener.
                Utils.showLog(Utils.DEBUG, TAG,
                        "支付失败！code= " + code + ",msg=" + msg);
                if (payListener != null) {

                    payListener.onFailture(
                            2004,
                            "用户未完成支付操作");
                }
            }
        });


    }

    @Override
    public void setCallBackListener(SDKCallBackListener listener) {
        this.cbListener = listener;

    }

}
