/*
 * Adapts LBSDK to the MultiSDK interfaces for login, pay, logout, lifecycle and role data. The
 * first login() runs initLiebaoSdk, which inits the SDK, registers one ILBSDKListener and starts
 * login; later calls only start login. Login, pay, exit and account-switch results arrive later in
 * that listener, which reads the shared fields loginListener, payListener, mydataInfo, mylistener
 * and cbListener. pay() first gets an order number from GotPayOrderTask, then calls LBPay with the
 * role and server ids that submitRoleData saved.
 */
package cn.welleno.sdk.multisdk.liebao;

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
import cn.welleno.sdk.common.sdkInterface.MultiSDKDataInterface;
import cn.welleno.sdk.common.sdkInterface.MultiSDKInterface;
import cn.welleno.sdk.common.sdkInterface.MultiSDKLifeMangeInterface;
import cn.welleno.sdk.common.sdkInterface.MultiSDKOnStopInterface;
import cn.welleno.sdk.common.task.GotPayOrderTask;
import cn.welleno.sdk.common.task.GotUserInfoTask;
import cn.welleno.sdk.common.task.UserInfoListener;
import cn.welleno.sdk.gosdk.task.PayInfoListener;
import cn.welleno.sdk.gosdk.util.ResUtil;
import cn.welleno.sdk.gosdk.util.SPUtil;
import cn.welleno.sdk.gosdk.util.Utils;

import com.lb.sdk.LBSDK;
import com.lb.sdk.bean.LoginResult;
import com.lb.sdk.bean.PayParams;
import com.lb.sdk.bean.Response;
import com.lb.sdk.bean.UserExtraData;
import com.lb.sdk.listener.ILBSDKListener;
import com.lb.sdk.listener.ILoginPage;
import com.lb.sdk.plugin.LBData;
import com.lb.sdk.plugin.LBPay;
import com.lb.sdk.plugin.LBUser;
import com.lb.sdk.plugin.LBVersion;

import java.math.BigDecimal;

public class LiebaoGame implements MultiSDKInterface, MultiSDKLifeMangeInterface, MultiSDKCallBackInterface,
        MultiSDKOnStopInterface, MultiSDKDataInterface {
    public static final String TAG = "GoGameSDK";
    /**
     * Set in initLiebaoSdk, so the SDK is initialised and the listener registered only once per
     * instance.
     */
    private boolean initSdk = false;
    private ConfigInfo configInfo;
    private Context context;
    private GotPayOrderTask payTask;
    private GotUserInfoTask userInfoTask;
    /**
     * Bundle of the latest order, set in LiebaoSdkPay and marked Key 2000 by onPayResult; a newer
     * order replaces it.
     */
    Bundle mydataInfo;
    private ResultListener loginListener;
    ResultListener payListener;
    /**
     * Listener of the latest logout(), told 2007 either at once or from onExit.
     */
    SDKCallBackListener mylistener;
    /**
     * Set through setCallBackListener and told 2006 on SDK logout and on account switch.
     */
    SDKCallBackListener cbListener;
    private PayInfo payInfo;
    /**
     * Saved by submitRoleData and sent as role and server id in PayParams; both are null until
     * that method has run.
     */
    private String userId, zoneId;

    public LiebaoGame(Context context, ConfigInfo configBean) {
        Utils.showLog(Utils.DEBUG, TAG, "sdk init");
        this.configInfo = configBean;
        this.context = context;

    }

    public static LiebaoGame newInstance(Context context, ConfigInfo bean) {
        return new LiebaoGame(context, bean);
    }

    @Override
    public void login(Context context, ResultListener listener) {
        Utils.showLog(Utils.DEBUG, TAG, "sdk login");
        this.context = context;
        this.loginListener = listener;
        ((Activity) context).runOnUiThread(new Runnable() {
            // The choice between init and a plain login runs on the UI thread, and context must be
            // an Activity for the cast.
            public void run() {
                if (initSdk) {
                    LiebaoLogin();
                } else {
                    initLiebaoSdk();
                }

            }
        });
    }

    @Override
    public void pay(Context context, PayInfo payInfo, ResultListener listener) {
        this.context = context;
        this.payInfo = payInfo;
        payListener = listener;
        ((Activity) context).runOnUiThread(new Runnable() {
            public void run() {
                LiebaoSdkPay();
            }
        });

    }

    @Override
    public void logout(Context context, UserInfo userInfo, SDKCallBackListener listener) {
        this.mylistener = listener;
        // When LBUser supports exit, the 2007 report waits for onExit; otherwise it is sent here
        // at once.
        LBSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (LBUser.getInstance().isSupport("exit")) {
                    LBUser.getInstance().exit();
                } else {
                    Utils.showLog(Utils.DEBUG, TAG, "这里是不支持SDK退出时的退出游戏操作");
                    mylistener.onCallBack(2007, "用户退出账号");
                }
            }
        });
    }

    @Override
    public void onResume(Context context) {
        // Each lifecycle call is forwarded only when LBSDK.getInstance() is non-null.
        if (LBSDK.getInstance() != null) {
            LBSDK.getInstance().onResume();
        }
    }

    @Override
    public void onPause(Context context) {
        if (LBSDK.getInstance() != null) {
            LBSDK.getInstance().onPause();
        }
    }

    @Override
    public void onDestroy(Context context) {
        if (LBSDK.getInstance() != null) {
            LBSDK.getInstance().onDestroy();
        }
    }

    @Override
    public void onStop(Context context) {
        if (LBSDK.getInstance() != null) {
            LBSDK.getInstance().onStop();
        }
    }

    @Override
    public void onStart(Context context) {
        if (LBSDK.getInstance() != null) {
            LBSDK.getInstance().onStart();
        }
    }

    /**
     * 初始化猎豹sdk
     */
    private void initLiebaoSdk() {
        // init is given the Activity, and the version check is then posted to the main thread.
        LBSDK.getInstance().init((Activity) context);
        LBSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                LBVersion.getInstance().checkVersion();
            }
        });
        initSdk = true;
        // The listener is set before LiebaoLogin() runs at the end, so it is in place when the
        // first login starts.
        LBSDK.getInstance().setSDKListener(new ILBSDKListener() {

            // General results are ignored.
            @Override
            public void onResult(Response res) {

            }

            @Override
            public void onPayResult(Response res) {
                // Code 1 marks the saved order bundle with Key 2000 and reports it; any other code
                // reports 2004.
                if (res.getCode() == 1) {
                    mydataInfo.putInt("Key", 2000);
                    if (payListener != null) {
                        payListener.onSuccess(mydataInfo);
                        Utils.showLog(Utils.DEBUG, TAG, "支付成功->dataInfo:" + mydataInfo);
                    }
                } else {
                    if (payListener != null)
                        payListener.onFailture(2004, "用户未完成支付操作");
                }
            }

            @Override
            public void onLogout(Response res) {
                // A successful SDK logout reaches the game as 2006, the same code an account
                // switch uses.
                if (res.getCode() == 1) {
                    if (cbListener != null) {
                        cbListener.onCallBack(2006, "用户切换账号");
                    }

                }
            }

            @Override
            public void onLoginResult(LoginResult res) {
                // On code 1 the username is sent as uin with an empty sid to the server lookup;
                // otherwise loginListener, if set, gets 1000.
                if (res.getCode() == 1) {
                    onGotUserInfoByToken("", res.getUsername());
                } else if (loginListener != null) {
                    loginListener.onFailture(1000, "用户登录失败");
                }
            }

            @Override
            public void onExit(Response res) {
                // Only code 1 reports 2007, to the listener saved by the last logout().
                if (res.getCode() == 1) {
                    mylistener.onCallBack(2007, "用户退出账号");
                }
            }

            @Override
            public void onSwitchAccount(Response response, ILoginPage page) {
                // cbListener hears of the switch whatever the response code.
                if (cbListener != null) {

                    cbListener.onCallBack(2006, "用户切换账号");

                }
                // *************必须处理************//*
                if (response.getCode() == 1) {
                    // Only a successful switch answers the login page, with a new Response of code
                    // 1, and only when page is non-null.
                    Response res = new Response();
                    // 1.设置code码表示游戏业务处理成功，由游戏业务处理结果决定
                    res.setCode(1);
                    // 2.设置msg，可设置为成功信息、失败信息
                    res.setMsg("游戏处理相关操作成功");
                    // 3.Response对象作为参数传入login()
                    if (page != null)
                        page.login(res);
                }
            }

        });

        // 调用登录的方法
        LiebaoLogin();
    }

    /**
     * Only starts the SDK login on the main thread; the outcome comes back through onLoginResult
     * of the listener set in initLiebaoSdk.
     */
    public synchronized void LiebaoLogin() {

        LBSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                LBUser.getInstance().login();
            }
        });

    }

    /**
     * Looks up the platform user from sid and uin. A valid result saves LogTime in the
     * INSTALLATION map and gives loginListener the Go account and user id, while an invalid result
     * or a failed request gives 1000 with the get_user_fail string.
     */
    final void onGotUserInfoByToken(String sid, String uin) {
        Utils.showLog(Utils.DEBUG, TAG, "登录GO服务器");
        userInfoTask = GotUserInfoTask.newInstance();
        userInfoTask.doRequest(context, configInfo, sid, uin, new UserInfoListener() {

            @Override
            public void onGotUserInfo(SdkUserInfo userInfo) {
                if (userInfo != null && userInfo.isValid()) {
                    Utils.showLog(Utils.DEBUG, TAG, "登录成功！" + "返回," + "UserID:" + userInfo.getUserId() + "," + "GoUserID:"
                            + userInfo.getGoUserId());
                    SPUtil.saveSysMap(context, "INSTALLATION", "LogTime",
                            userInfo.getLoginTime());
                    Bundle bundle = new Bundle();
                    bundle.putString("Account", userInfo.getGoUserAccount());
                    bundle.putString("UserId", userInfo.getGoUserId());
                    if (loginListener != null) {
                        loginListener.onSuccess(bundle);
                    }
                } else {
                    if (loginListener != null) {
                        loginListener.onFailture(1000, ResUtil.getResStr(context, "get_user_fail"));
                    }
                }
            }

            @Override
            public void onGotFail(int code, String msg) {
                if (loginListener != null) {
                    loginListener.onFailture(1000, ResUtil.getResStr(context, "get_user_fail"));
                }
            }

        });
    }

    private void LiebaoSdkPay() {
        payTask = GotPayOrderTask.newInstance();
        payTask.doRequest(context, configInfo, payInfo, new PayInfoListener() {

            @Override
            public void onGotOrderNumber(String order_number) {
                // A null order number ends the flow with no listener call.
                if (order_number != null) {
                    Bundle dataInfo = new Bundle();
                    dataInfo.putInt("Key", 2001);
                    dataInfo.putString("UserOrder", order_number);
                    if (payListener != null) {
                        payListener.onSuccess(dataInfo);
                    }
                    // Kept in a field because the final result comes later through onPayResult,
                    // which adds Key 2000 to this same bundle.
                    mydataInfo = dataInfo;

                    // The amount is rounded to fen and read back with two decimals, then trailing
                    // zeros are dropped: 12.5 gives 1250, then 12.50, then "12.5", and 10 gives
                    // 1000, then 10.00, then 1E+1, which toPlainString turns into "10".
                    BigDecimal money = BigDecimal.valueOf(Math.round(payInfo.getAmount() * 100), 2);
                    final String price = money.stripTrailingZeros().toPlainString();
                    final String productName = payInfo.getProductName();
                    final String body = payInfo.getProductMsg();
                    final String transNo = order_number;
                    LBSDK.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            PayParams params = new PayParams();
                            // userId and zoneId come from submitRoleData, and the order number
                            // travels as attach.
                            params.setRoleId(userId);
                            params.setPrice(price);
                            params.setAttach(transNo);
                            params.setProductDesc(body);
                            params.setProductName(productName);
                            params.setServerId(zoneId);
                            LBPay.getInstance().pay(params);
                        }
                    });
                }
            }

            @Override
            public void onGotFail(int resultCode, String msg) {
                Utils.showLog(Utils.DEBUG, TAG, "支付失败！code= " + resultCode + ",msg=" + msg);
                if (payListener != null)
                    payListener.onFailture(2004, "用户未完成支付操作");
            }
        });

    }

    @Override
    public void setCallBackListener(SDKCallBackListener listener) {
        this.cbListener = listener;

    }

    @Override
    public void submitRoleData(Context context, final UserInfo userInfo) {
        // Kept for the next pay(), which sends them as role and server id.
        this.userId = userInfo.getUserId();
        this.zoneId = String.valueOf(userInfo.getZoneId());
        Utils.showLog(Utils.DEBUG, TAG, "提交的DataType:" + userInfo.getBalance());
        // The role data is built and submitted on the main thread from the final userInfo captured
        // here.
        LBSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                UserExtraData userData = new UserExtraData();
                userData.setDataType(userInfo.getBalance());
                userData.setMoneyNum(userInfo.getBalance());
                userData.setRoleID(userInfo.getUserId());
                userData.setRoleLevel(String.valueOf(userInfo.getGame_grade()));
                userData.setRoleName(userInfo.getNickName());
                userData.setServerID(userInfo.getZoneId());
                userData.setServerName(userInfo.getZoneName());
                userData.setUid(userInfo.getUserId());
                userData.setAttach("12345678");
                LBData.getInstance().submitUserData(userData);
            }
        });

    }

}
