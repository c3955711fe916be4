/*
 * Connects the host game's login, payment and logout calls to the Youku game SDK and the GoSDK
 * server. login moves to the UI thread, runs YKInit if it has not yet succeeded, then starts Youku
 * auto-login. The session that auto-login returns is exchanged with the GoSDK server for a Go
 * account, which is reported to the login listener. pay first gets an order number from the GoSDK
 * server and reports it, then opens the Youku payment with that order. Each call overwrites the
 * context, listener and payInfo fields, and the callbacks read whatever was stored last, so
 * overlapping logins or payments share them.
 */
package cn.welleno.sdk.multisdk.youku;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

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

import com.youku.gamesdk.act.YKCallBack;
import com.youku.gamesdk.act.YKCallBackWithContext;
import com.youku.gamesdk.act.YKInit;
import com.youku.gamesdk.act.YKPlatform;
import com.youku.gamesdk.data.Bean;
import com.youku.gamesdk.data.YKGameUser;
import com.youku.gamesdk.data.YKPayBean;

/**
 * login and pay cast the context they receive to Activity to reach the UI thread, so callers must
 * pass an Activity.
 */
public class YoukuGame extends Activity implements MultiSDKInterface,
        MultiSDKLifeMangeInterface, MultiSDKCallBackInterface {
    public static final String TAG = "GoGameSDK";
    private Context context;
    private ConfigInfo configInfo;
    private GotUserInfoTask userInfoTask;
    private PayInfo payInfo;
    private ResultListener loginListener, payListener;
    private GotPayOrderTask payTask;
    Bundle dataInfo;
    private SDKCallBackListener cbListener, logoutListener;// 合作方接入Listener
    /**
     * Only a successful init sets this, and login checks it to skip YKInit. It stays false after a
     * failed init, so the next login tries init again.
     */
    private boolean initSdk = false;

    /**
     * Stores only the configuration and context; no SDK work happens until login.
     */
    public YoukuGame(Context context, ConfigInfo configBean) {
        Utils.showLog(Utils.DEBUG, TAG, "sdk init");
        this.configInfo = configBean;
        this.context = context;
    }

    public static YoukuGame newInstance(Context context, ConfigInfo configBean) {
        return new YoukuGame(context, configBean);
    }

    @Override
    public void login(Context context, ResultListener resultlistener) {
        Utils.showLog(Utils.DEBUG, TAG, "sdk login");
        this.context = context;
        this.loginListener = resultlistener;
        ((Activity) context).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (initSdk) {
                    YoukuLogin();
                } else {
                    initYoukuSdk();
                }

            }
        });
    }

    @Override
    public void pay(Context context, PayInfo payInfo, ResultListener paylistener) {
        this.context = context;
        this.payInfo = payInfo;
        this.payListener = paylistener;
        ((Activity) context).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                YoukuSdkPay();
            }
        });
    }

    @Override
    public void logout(Context context, UserInfo userInfo,
            SDKCallBackListener callBackListener) {
        logoutListener = callBackListener;
        YKPlatform.quit(context, callBack);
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
     * Quit result for logout; it reads logoutListener, which logout sets before calling quit.
     */
    YKCallBack callBack = new YKCallBack() {

        public void onSuccess(Bean bean) {
            logoutListener.onCallBack(2007, "用户退出账号");

        }

        public void onFailed(String failReason) {
        }
    };

    /**
     * Uses the context stored by login; a successful init continues straight into YoukuLogin.
     */
    private void initYoukuSdk() {
        YKInit sdkInit = new YKInit(context);
        sdkInit.init(callback_init);
    }

    /**
     * An init failure is reported to the login listener as 1000.
     */
    YKCallBack callback_init = new YKCallBack() {

        public void onSuccess(Bean bean) {

            Utils.showLog(Utils.DEBUG, TAG, "初始化成功");
            // Set before logging in so that later login calls skip init.
            initSdk = true;
            YoukuLogin();
        }

        public void onFailed(String failReason) {
            Utils.showLog(Utils.DEBUG, TAG, "初始化失败:" + failReason);
            if (loginListener != null) {
                loginListener.onFailture(1000, "初始化失败:" + failReason);
            }
        }

    };

    /**
     * Synchronized on this object; the login result arrives in callback_login.
     */
    public synchronized void YoukuLogin() {
        YKPlatform.autoLogin(callback_login, context);
    }

    YKCallBack callback_login = new YKCallBack() {

        // Any auto-login failure is reported as a user cancel with code 1001, and failReason is
        // only logged.
        public void onFailed(String failReason) {
            Utils.showLog(Utils.DEBUG, TAG, "用户back键返回，取消登录");
            if (loginListener != null) {
                loginListener.onFailture(1001, "用户取消登录");
            }

        }

        public void onSuccess(Bean result) {
            YKGameUser user = (YKGameUser) result;
            String session = user.getSession();
            // Youku supplies a session rather than a user id, so the session is sent as sid with
            // an empty uin.
            onGotUserInfoByToken(session, "");
            Utils.showLog(Utils.DEBUG, TAG, "session received");
            // The floating toolbar starts as soon as the session arrives, before the GoSDK server
            // has answered.
            YKPlatform.startYKFloat(context, callback_float);

        }

    };

    YKCallBackWithContext callback_float = new YKCallBackWithContext() {

        // Fired by the floating toolbar. It logs the player out of Youku and reports an account
        // switch with code 2006, but only when a listener was set through setCallBackListener.
        public void callback(Context context) {
            YKPlatform.logout(context);
            if (cbListener != null) {
                cbListener.onCallBack(2006, "用户切换账号");
            }
        }

    };

    // 向GOSDK服务器，发送登录请求
    private void onGotUserInfoByToken(final String sid, String uin) {

        // A failed request and a null or invalid user both report 1000 with the localized
        // get_user_fail text, so the listener cannot tell them apart.
        Utils.showLog(Utils.DEBUG, TAG, "登录GO服务器");

        userInfoTask = GotUserInfoTask.newInstance();
        userInfoTask.doRequest(context, configInfo, sid, uin,
                new UserInfoListener() {

                    @Override
                    public void onGotFail(int code, String msg) {
                        if (loginListener != null) {
                            loginListener.onFailture(
                                    1000,
                                    ResUtil.getResStr(context, "get_user_fail"));
                        }

                    }

                    @Override
                    public void onGotUserInfo(SdkUserInfo userInfo) {
                        if (userInfo != null && userInfo.isValid()) {
                            Utils.showLog(Utils.DEBUG, TAG, "登录成功！返回,UserID:"
                                    + userInfo.getUserId() + ",GoUserID:"
                                    + userInfo.getGoUserId());
                            // The login time is saved under LogTime in the INSTALLATION map before
                            // the listener hears of success.
                            SPUtil.saveSysMap(context,
                                    "INSTALLATION",
                                    "LogTime",
                                    userInfo.getLoginTime());
                            // This local Bundle shadows the dataInfo field. The host receives the
                            // Go account and Go user id, not the Youku session.
                            Bundle dataInfo = new Bundle();
                            dataInfo.putString("Account",
                                    userInfo.getGoUserAccount());
                            dataInfo.putString("UserId", userInfo.getGoUserId());
                            if (loginListener != null) {
                                loginListener.onSuccess(dataInfo);
                            }
                        } else {
                            if (loginListener != null) {
                                loginListener.onFailture(
                                        1000,
                                        ResUtil.getResStr(context,
                                                "get_user_fail"));
                            }
                        }

                    }
                });
    }

    /**
     * Runs in two steps: the GoSDK server creates the order, then the Youku payment UI runs with
     * that order number.
     */
    private synchronized void YoukuSdkPay() {
        payTask = GotPayOrderTask.newInstance();
        payTask.doRequest(context, configInfo, payInfo, new PayInfoListener() {

            @Override
            public void onGotFail(int code, String msg) {
                Utils.showLog(Utils.DEBUG, TAG, "支付失败！" + "code= " + code + ",msg="
                        + msg);

                // 返回支付失败状态
                if (payListener != null) {
                    // A server-side order failure uses 2004 and the same text as an unfinished
                    // payment.
                    payListener.onFailture(2004, "用户未完成支付操作");
                }

            }

            @Override
            public void onGotOrderNumber(String order_number) {
                // A null order number ends the flow with no callback to payListener.
                if (order_number != null) {

                    Bundle dataInfo = new Bundle();
                    // Code 2001 tells the host that an order was created, before the player has
                    // paid. A later 2000 or 2004 follows.
                    dataInfo.putInt("Key", 2001);
                    dataInfo.putString("UserOrder", order_number);
                    if (payListener != null) {
                        payListener.onSuccess(dataInfo);
                    }

                    // The amount in yuan is sent in fen, rounded. For example, 6.99 is sent as
                    // "699".
                    int money = (int) Math.round(payInfo.getAmount() * 100);

                    // price is the amount in fen as a plain integer string.
                    String price = String.valueOf(money);
                    String productName = payInfo.getProductName();
                    String transNo = order_number;
                    String productId = payInfo.getProductId();
                    YKPayBean payBean = new YKPayBean();
                    payBean.setAmount(price);
                    // The GoSDK order number also serves as the Youku app order id, which ties the
                    // Youku payment to the server order.
                    payBean.setAppOrderId(transNo);
                    payBean.setNotifyUri("http://notify.example/youku_buy_interface.php");
                    payBean.setProductId(productId);
                    payBean.setProductName(productName);
                    YKCallBack payCallBack = new YKCallBack() {

                        public void onSuccess(Bean result) {
                            // This is the same Bundle sent with 2001, still holding UserOrder.
                            // Only Key changes to 2000, so the listener receives the same object
                            // twice.
                            dataInfo.putInt("Key", 2000);
                            if (payListener != null) {
                                payListener.onSuccess(dataInfo);
                                Utils.showLog(Utils.DEBUG, TAG, "支付成功->dataInfo:"
                                        + String.valueOf(dataInfo));

                            }
                        }

                        public void onFailed(String message) {
                            Utils.showLog(Utils.DEBUG, TAG, "支付失败:" + message);
                            if (payListener != null) {
                                // Unlike the server-side failure above, this failure text includes
                                // the Youku message.
                                payListener.onFailture(2004,
                                        "支付失败：" + message);
                            }
                        }

                    };
                    YKPlatform.doPay((Activity) context, payBean,
                            payCallBack);
                }
            }
        });

    }

    @Override
    public void setCallBackListener(SDKCallBackListener listener) {
        // Only callback_float reads this listener, so it must be set for account switches to reach
        // the host.
        this.cbListener = listener;
    }

}
