/*
 * Adapts a third-party game SDK, reached through the Downjoy class, to the shared MultiSDK login,
 * pay, logout and lifecycle interfaces. login and pay store the calling Activity and listener in
 * fields, then continue on the UI thread. The first login builds the Downjoy instance, and its
 * init callback opens the login dialog and sets initSdk; later logins open the dialog directly. A
 * successful dialog login sends the token and umid to GotUserInfoTask, and only that task's answer
 * reaches loginListener. pay asks GotPayOrderTask for an order number and then opens the payment
 * dialog with it.
 */
package cn.welleno.sdk.multisdk.dcn;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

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

import com.downjoy.CallbackListener;
import com.downjoy.Downjoy;
import com.downjoy.InitListener;
import com.downjoy.LoginInfo;
import com.downjoy.LogoutListener;
import com.downjoy.util.Util;

public class DcnGame implements MultiSDKInterface, MultiSDKLifeMangeInterface, MultiSDKCallBackInterface {
    public static final String TAG = "GoGameSDK";
    private GotPayOrderTask payTask;
    /**
     * Set by pay and read later inside the order callback, so a second pay call before the first
     * order returns replaces the values the first dialog will use.
     */
    private PayInfo payInfo;
    private GotUserInfoTask userInfoTask;
    /**
     * Null until the first login builds it in initDcnSdk, and null again after onDestroy; logout,
     * dcnLogin and the pay callback all call it, so they rely on a login having built it first.
     */
    private Downjoy downjoy;
    /**
     * Becomes true only inside the init callback, after the first login dialog has opened. Until
     * then, and again after onDestroy, every login() call starts init again.
     */
    private boolean initSdk = false;
    /**
     * Overwritten by each login and pay call; every later callback, dialog and alert uses the
     * context stored last, and it must be an Activity because it is cast.
     */
    private Context context;
    private ConfigInfo configInfo;

    /**
     * Replaced on each login; a user-info answer goes to whichever listener is stored when it
     * arrives.
     */
    private ResultListener loginListener;
    private ResultListener payListener;
    /**
     * Stays null until setCallBackListener runs; an SDK logout before that is only shown as an
     * alert.
     */
    private SDKCallBackListener cbListener;

    public DcnGame(Context context, ConfigInfo configBean) {
        configInfo = configBean;
        this.context = context;
    }

    public static DcnGame newInstance(Context context, ConfigInfo configBean) {
        return new DcnGame(context, configBean);
    }

    // 登录
    @Override
    public void login(Context context, ResultListener listener) {
        // Stored before posting, so the Runnable and every later callback see this Activity.
        this.context = context;
        loginListener = listener;
        ((Activity) context).runOnUiThread(new Runnable() {
            public void run() {
                // On the first call, and after onDestroy, init runs and its callback opens the
                // login; otherwise the existing instance opens the dialog at once.
                if (initSdk) {
                    dcnLogin();
                } else {
                    initDcnSdk();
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
                // Unlike login, this path never builds the Downjoy instance, so the payment dialog
                // depends on an earlier login.
                dcnSdkPay();
            }
        });

    }

    @Override
    public void logout(Context context, UserInfo userInfo, final SDKCallBackListener listener) {
        // Only status 2000 from the exit dialog reaches the listener, as 2007; any other status is
        // ignored, and the userInfo argument is not read.
        downjoy.openExitDialog((Activity) context, new CallbackListener<String>() {
            @Override
            public void callback(int status, String data) {
                // status 为 2000 表示用户点击了 确定退出
                if (2000 == status) {
                    Utils.showLog(Utils.DEBUG, TAG, "DCN logout ok");
                    listener.onCallBack(2007, "用户退出账号");
                }
            }
        });

    }

    // 恢复游戏
    @Override
    public void onResume(Context mContext) {
        // The null check skips forwarding before the first login and after onDestroy.
        if (this.downjoy != null) {
            this.downjoy.resume(((Activity) mContext));
        }
    }

    // 暂停游戏
    @Override
    public void onPause(Context mContext) {
        if (this.downjoy != null) {
            this.downjoy.pause();
        }
    }

    // 析构游戏
    @Override
    public void onDestroy(Context mContext) {
        if (this.downjoy != null) {
            // Cleared so that later onResume and onPause calls skip the destroyed instance and
            // the next login inits the SDK again.
            this.downjoy.destroy();
            this.downjoy = null;
            initSdk = false;
        }
    }

    private void initDcnSdk() {
        // 初始化状态监听类
        InitListener initListener = new InitListener() {
            // 初始化完成时回调此方法
            public void onInitComplete() {

                // Skips the login if onDestroy cleared the instance before init completed.
                if (downjoy != null) {
                    // 登录
                    dcnLogin();
                    // Set only after init has completed, so a login requested before then builds
                    // the instance again.
                    initSdk = true;
                }

            }
        };

        // The four config values are passed as merchant id, app id, server sequence number and app
        // key; the listener above runs when init completes.
        downjoy = Downjoy.getInstance((Activity) context, configInfo.getMerchantId(),
                configInfo.getAppid(), configInfo.getServerSeqNum(), configInfo.getAppkey(), initListener);

        // Keeps the SDK's floating icon shown once the user has logged in.
        downjoy.showDownjoyIconAfterLogined(true);
        downjoy.setInitLocation(4);

        // 登出的回调
        downjoy.setLogoutListener(new LogoutListener() {

            @Override
            public void onLogoutSuccess() {
                // An SDK-side logout is shown as an alert and passed on as 2006 with the
                // account-switch message.
                Util.alert(context, "注销成功");

                if (cbListener != null) {
                    cbListener.onCallBack(2006, "用户切换账号");

                }
            }

            @Override
            public void onLogoutError(String msg) {
                // Logout errors are only shown; no listener is told.
                Util.alert(context, "注销失败：" + msg);
            }
        });
    }


    /**
     * Maps the dialog status. 2000 with a token and umid starts the server lookup, 2001 becomes
     * failure 1000 and 2002 becomes 1001. Any other status, or null data, produces no callback.
     */
    public synchronized void dcnLogin() {
        downjoy.openLoginDialog((Activity) context, new CallbackListener<LoginInfo>() {
            @Override
            public void callback(int status, LoginInfo data) {
                if (status == 2000 && data != null) {
                    String umid = data.getUmid();
                    String username = data.getUserName();
                    String nickname = data.getNickName();
                    String token = data.getToken();

                    // With an empty token or umid only a log line is written, and loginListener is
                    // never called.
                    if (TextUtils.isEmpty(token) || TextUtils.isEmpty(umid)) {
                        Utils.showLog(Utils.ERROE, TAG, "token Or memberId is null");
                    } else {
                        onGotUserInfoByToken(token, umid);
                    }

                } else if (status == 2001 && data != null) {
                    Utils.showLog(Utils.DEBUG, TAG, "onError:" + data.getMsg());
                    if (loginListener != null) {

                        loginListener.onFailture(1000, "用户登录失败");
                    }

                } else if (status == 2002 && data != null) {
                    Utils.showLog(Utils.DEBUG, TAG, data.getMsg());
                    if (loginListener != null) {

                        loginListener.onFailture(1001, "用户取消登录");
                    }
                }

            }
        });

    }


    /**
     * Exchanges the SDK token (sid) and umid (uin) for the platform user. Only a non-null, valid
     * result counts as success, and it carries the Go account and Go user id, not the SDK's own
     * ids.
     */
    private void onGotUserInfoByToken(String sid, String uin) {
        userInfoTask = GotUserInfoTask.newInstance();
        userInfoTask.doRequest(context, configInfo, sid, uin,
                new UserInfoListener() {

                    @Override
                    public void onGotUserInfo(SdkUserInfo userInfo) {
                        if (userInfo != null && userInfo.isValid()) {
                            Utils.showLog(Utils.DEBUG, TAG, "登录成功！返回,DCNUserID:" + userInfo.getUserId() + ",GoUserID:" + userInfo.getGoUserId());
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
     * Payment takes two steps: first a server order number, then the SDK dialog. One Bundle is
     * sent twice on success, first with Key 2001 once the order exists, then changed to Key 2000
     * when the dialog reports status 2000.
     */
    private synchronized void dcnSdkPay() {
        payTask = GotPayOrderTask.newInstance();
        payTask.doRequest(context, configInfo, payInfo, new PayInfoListener() {

            @Override
            public void onGotOrderNumber(String order_number) {

                if (order_number != null) {
                    final Bundle dataInfo = new Bundle();
                    dataInfo.putInt("Key", 2001);
                    dataInfo.putString("UserOrder", order_number);
                    if (payListener != null) {
                        payListener.onSuccess(dataInfo);
                    }

                    // The amount is passed as a float in the same unit PayInfo holds, with no
                    // scaling; for example, 6 is passed as 6.0.
                    float money = payInfo.getAmount().floatValue();
                    String productName = payInfo.getProductName();
                    String productDesc = payInfo.getProductMsg();
                    String orderNumber = order_number;
                    // Server and player names are fixed strings, not taken from PayInfo.
                    String serverName = "Gogame";
                    String playerName = "player";

                    downjoy.openPaymentDialog((Activity) context, money,
                            productName, productDesc, orderNumber,
                            serverName, playerName,
                            new CallbackListener<String>() {

                                @Override
                                public void callback(int status, String data) {

                                    if (status == 2000) {
                                        Util.alert(context, "您已完成支付!正在验证支付结果...");
                                        Utils.showLog(Utils.DEBUG, TAG, "payment success! \n data:" + data);
                                        dataInfo.putInt("Key", 2000);
                                        if (payListener != null) {
                                            payListener.onSuccess(dataInfo);
                                        }
                                    } else if (status == 2001) {
                                        Utils.showLog(Utils.DEBUG, TAG, "onError:" + data);
                                        Util.alert(context, "支付失败!onError:" + data);
                                        if (payListener != null) {
                                            payListener.onFailture(2004, "支付失败：" + data);
                                        }
                                    }

                                }

                            });
                } else {
                    // A null order number reports 2004 without opening the dialog.
                    Utils.showMsg(context, "创建订单失败，请稍后重试");
                    if (payListener != null) {

                        payListener.onFailture(
                                2004,
                                "用户未完成支付操作");
                    }
                }

            }

            @Override
            public void onGotFail(int code, String msg) {
                // A failed order request also reports 2004; its code and message are only shown
                // and logged.
                Utils.showMsg(context, "支付失败!msg=" + msg);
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


    /**
     * Holds the listener for SDK-side logouts; set it before login so those events reach the game.
     */
    @Override
    public void setCallBackListener(SDKCallBackListener listener) {
        this.cbListener = listener;

    }


}
