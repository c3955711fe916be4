/*
 * Connects the host game's login, payment, logout, account switch and role-report calls to the
 * OperateCenter library. The SDK is set up in initSDK, called from the constructor when it gets an
 * Activity, or from the first login, which sets isLogining so the init callback continues into
 * m4399Login. A successful OperateCenter login passes the user's state and uid to GotUserInfoTask,
 * and payment gets a server order number from GotPayOrderTask before calling recharge. The
 * OperateCenter instance lives in mOpeCenter until destroySDK clears it, and logout,
 * account-switch and role calls use it directly, so they need an initialised SDK. Account logout
 * and switch events from the SDK reach the game through cbListener as 2006.
 */
package cn.welleno.sdk.multisdk.m4399;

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
import cn.welleno.sdk.common.sdkInterface.MultiSDKSwitchAccountInterface;
import cn.welleno.sdk.common.task.GotPayOrderTask;
import cn.welleno.sdk.common.task.GotUserInfoTask;
import cn.welleno.sdk.common.task.UserInfoListener;
import cn.welleno.sdk.gosdk.task.PayInfoListener;
import cn.welleno.sdk.gosdk.util.ResUtil;
import cn.welleno.sdk.gosdk.util.SPUtil;
import cn.welleno.sdk.gosdk.util.Utils;
import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.OperateCenterConfig;
import cn.m4399.operate.User;

public class M4399Game implements MultiSDKInterface, MultiSDKLifeMangeInterface,
        MultiSDKCallBackInterface, MultiSDKSwitchAccountInterface, MultiSDKDataInterface {

    public static final String TAG = "GoGameSDK";

    private ConfigInfo configInfo;
    private Context context;
    private ResultListener loginListener;
    private ResultListener payListener;
    /**
     * Receives 2006 from the SDK's logout and switch events; those handlers call it with no null
     * check, so setCallBackListener must run before they can fire.
     */
    private SDKCallBackListener cbListener;
    private PayInfo payInfo;
    Bundle dataInfo;
    private long mExitTime;

    private GotPayOrderTask payTask;
    private GotUserInfoTask userInfoTask;
    /**
     * True once the init callback has run; destroySDK sets it back to false so the next login
     * inits again.
     */
    private boolean initSdk = false;
    /**
     * Marks a login that is waiting for init; the init callback reads it to start m4399Login.
     */
    private boolean isLogining = false;


    /**
     * Used to build the SDK config and for login and recharge; login and pay both refresh it from
     * their context.
     */
    private Activity mCurrentActivity;
    /**
     * The last order number from the server, passed to recharge.
     */
    private String order_num = "";

    public static M4399Game newInstance(Context context, ConfigInfo configBean) {
        return new M4399Game(context, configBean);
    }

    /**
     * The SDK is only initialised here when the context is an Activity; otherwise it waits for the
     * first login.
     */
    public M4399Game(Context context, ConfigInfo configBean) {
        Utils.showLog(Utils.DEBUG, TAG, "Game_4399 sdk init");
        this.configInfo = configBean;
        this.context = context;
        if (context instanceof Activity) {
            mCurrentActivity = (Activity) context;
            initSDK();
        }
    }

    @Override
    public void login(final Context context, ResultListener loginListener) {
        this.context = context;
        // The context must be an Activity, as the casts here throw ClassCastException otherwise.
        this.mCurrentActivity = (Activity) context;
        this.loginListener = loginListener;
        ((Activity) context).runOnUiThread(new Runnable() {
            public void run() {
                if (!initSdk) {
                    isLogining = true;
                    initSDK();
                } else {
                    m4399Login();
                }
            }
        });

    }
    /**
     * Success needs both the success flag and a non-null User; every other outcome shows a message
     * and reports 1001, whatever the result code.
     */
    private void m4399Login() {
        mOpeCenter.login(mCurrentActivity,
                new OperateCenter.OnLoginFinishedListener() {
                    @Override
                    public void onLoginFinished(boolean success,
                                                int resultCode, User userInfo) {
                        // Built before the null check; string concatenation turns a null User into
                        // the text "null".
                        String msg = OperateCenter
                                .getResultMsg(resultCode)
                                + ": "
                                + userInfo;
                        Utils.showLog(Utils.DEBUG, TAG, "m4399Login-->"
                                + msg);
                        if (success && userInfo != null) {
                            // ！操作中心登陆成功
                            isLogining = false;
                            onGotUserInfoByToken(userInfo, "");

                        } else {
                            // ！操作中心登陆失败
                            Utils.showMsg(mCurrentActivity,
                                    "登陆失败！" + msg);
                            if (loginListener != null) {
                                loginListener.onFailture(1001, "用户取消登录");
                            }
                        }
                    }

                });
    }
    @Override
    public void pay(final Context context, PayInfo payInfo,
                    ResultListener payListener) {
        this.context = context;
        // Pay keeps its own copies of context, activity, listener and PayInfo for the async order
        // and recharge callbacks.
        this.mCurrentActivity = (Activity) context;
        this.payListener = payListener;
        this.payInfo = payInfo;
        ((Activity) context).runOnUiThread(new Runnable() {

            @Override
            public void run() {

                m4399SdkPay();
            }
        });

    }

    @Override
    public void logout(Context context, UserInfo userInfo,
                       final SDKCallBackListener listener) {

        // Only when the SDK says the game should quit is the SDK destroyed and 2007 reported;
        // otherwise the listener is not called.
        mOpeCenter.shouldQuitGame(context,
                new OperateCenter.OnQuitGameListener() {
                    @Override
                    public void onQuitGame(boolean shouldQuit) {
                        if (shouldQuit) {
                            // 按下了退出按钮并且不需要继续游戏
                            destroySDK();
                            listener.onCallBack(2007,
                                    "用户退出账号");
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
        // Shares destroySDK with logout.
        destroySDK();
    }

    /**
     * mOpeCenter is cleared after destroy, so a second destroy call does nothing and the next
     * login inits the SDK again.
     */
    private void destroySDK() {
        if (mOpeCenter != null) {
            mOpeCenter.destroy();
            mOpeCenter = null;
            initSdk = false;
        }
    }

    @Override
    public void setCallBackListener(SDKCallBackListener cbListener) {
        this.cbListener = cbListener;
    }

    /**
     * Needs mOpeCenter set, so this works only after init and before destroy.
     */
    @Override
    public void switchAccount(Context context, UserInfo userInfo,
                              final ResultListener listener) {
        // Reports onSuccess(null) when the switch succeeded, else 1001.
        mOpeCenter.switchAccount(context, new OperateCenter.OnLoginFinishedListener() {
            @Override
            public void onLoginFinished(boolean success, int resultCode, User userInfo) {

                // !登陆结果回调。
                if (success) {
                    listener.onSuccess(null);
                } else {
                    listener.onFailture(1001, "用户取消登录");
                }
            }
        });

    }

    @Override
    public void submitRoleData(Context context, UserInfo roleData) {

        // Only the zone id reaches the SDK, as text: zone 12 becomes "12"; names are not sent.
        mOpeCenter.setServer(String.valueOf(roleData.getZoneId()));
    }

    /**
     * Takes the OperateCenter singleton, gives it a config built from the current activity with
     * the game key from ConfigInfo.getGameId, and starts init; the listener handles init
     * completion and the SDK's logout and switch events.
     */
    private void initSDK() {
        mOpeCenter = OperateCenter.getInstance();
        Utils.debug(TAG, "initSDK()-->key=" + configInfo.getGameId());
        OperateCenterConfig opeConfig = new OperateCenterConfig.Builder(
                mCurrentActivity)
                .setDebugEnabled(false)//是否显示调试日志设置
                .setOrientation(0)    //!屏幕方向设置
                .setPopLogoStyle(OperateCenterConfig.PopLogoStyle.POPLOGOSTYLE_ONE)
                .setPopWinPosition(OperateCenterConfig.PopWinPosition.POS_LEFT)//!悬浮按钮显示位置设置
                .setSupportExcess(false)//是否支持超值版
                .setGameKey(configInfo.getGameId()).build();//设置游戏的Game Key
        mOpeCenter.setConfig(opeConfig);//传入配置
        mOpeCenter.init(mCurrentActivity, new OperateCenter.OnInitGloabListener() {
            @Override
            public void onInitFinished(boolean isLogin, User userInfo) {
                // initSdk is set before the pending login starts, so a login call that arrives
                // afterwards goes straight to m4399Login.
                initSdk = true;
                if (isLogining) {
                    m4399Login();
                }
                // Java assertions are off unless enabled, so this check normally has no effect.
                assert isLogin == mOpeCenter.isLogin();
                Utils.showLog(Utils.DEBUG, TAG, isLogin + ": " + userInfo);
            }

            @Override
            public void onUserAccountLogout(boolean fromUserCenter, int resultCode) {
                String s = fromUserCenter ? "从用户中心退出" : "不是从用户中心退出";
                Utils.showLog(Utils.DEBUG, TAG, OperateCenter.getResultMsg(resultCode) + "(" + s + ")");
                // A user-centre logout is reported with the same 2006 code as an account switch.
                cbListener.onCallBack(2006, "用户切换账号");
            }
            @Override
            public void onSwitchUserAccountFinished(User userInfo) {
                Utils.showLog(Utils.DEBUG, TAG, "Switch Account: " + userInfo.toString());
                cbListener.onCallBack(2006, "用户切换账号");
            }

        });

    }

    /**
     * Set by initSDK and cleared by destroySDK; it is null before init and after destroy.
     */
    OperateCenter mOpeCenter;

    /**
     * Passes the User's state as the token, together with its uid, to GotUserInfoTask; any
     * non-null result counts as success, as isValid is not checked here.
     */
    private void onGotUserInfoByToken(User user, String sign) {

        userInfoTask = GotUserInfoTask.newInstance();
        String uid = user.getUid();

        String state = user.getState();
        userInfoTask.doRequest(context, configInfo, state, uid,
                new UserInfoListener() {
                    @Override
                    public void onGotUserInfo(SdkUserInfo userInfo) {
                        if (userInfo != null) {
                            Utils.showLog(Utils.DEBUG, TAG, "登录成功！返回,OppoUserID:"
                                    + userInfo.getUserId() + ",GoUserID:" //GO 用户ＩＤ
                                    + userInfo.getGoUserId());
                            // Stores the returned login time under "LogTime" in the "INSTALLATION"
                            // map.
                            SPUtil.saveSysMap(context, "INSTALLATION", "LogTime", userInfo.getLoginTime());
                            Bundle bundle = new Bundle();
                            bundle.putString("Account",
                                    userInfo.getGoUserAccount());
                            bundle.putString("UserId", userInfo.getGoUserId());
                            if (loginListener != null) {
                                loginListener.onSuccess(bundle);
                            }
                        } else {
                            // A null result and a request failure both report 1000 with the
                            // get_user_fail resource text.
                            if (loginListener != null) {
                                loginListener.onFailture(
                                        1000,
                                        ResUtil.getResStr(context,
                                                "get_user_fail"));
                            }
                        }
                    }

                    @Override
                    public void onGotFail(int code, String msg) {
                        if (loginListener != null) {
                            loginListener.onFailture(
                                    1000, ResUtil.getResStr(
                                            context, "get_user_fail"));
                        }
                    }
                });
    }
    /**
     * The order Bundle is reported as 2001, then reused with Key set to 2000 on recharge success,
     * so that report carries UserOrder too; payListener is never cleared, so one listener can get
     * 2001 followed by 2000 or 2004.
     */
    private void m4399SdkPay() {
        payTask = GotPayOrderTask.newInstance();
        payTask.doRequest(context, configInfo, payInfo,
                new PayInfoListener() {
                    @Override
                    public void onGotOrderNumber(String order_number) {
                        if (order_number != null) {
                            final Bundle dataInfo = new Bundle();
                            dataInfo.putInt("Key",
                                    2001);
                            dataInfo.putString("UserOrder", order_number);
                            if (payListener != null) {
                                payListener.onSuccess(dataInfo);
                            }
                            order_num = order_number;
                            //!获取支付信息
                            int price =  payInfo.getAmount().intValue() ;//支付金额
                            mOpeCenter.recharge(mCurrentActivity, price,
                                    order_num, payInfo.getProductName(),
                                    new OperateCenter.OnRechargeFinishedListener() {
                                        @Override
                                        public void onRechargeFinished(boolean success,
                                                                       int resultCode, String msg) {
                                            if (success) { //!充值成功
                                                dataInfo.putInt("Key",
                                                        2000);
                                                if (payListener != null) {
                                                    payListener.onSuccess(dataInfo);
                                                }
                                            } else {//!充值失败
                                                if (payListener != null) {
                                                    payListener.onFailture(
                                                            2004,
                                                            "用户未完成支付操作");
                                                }
                                            }
                                        }
                                    });
                        } else {
                            // A null order number shows a message and reports 2004 without calling
                            // recharge.
                            Utils.showMsg(context, "创建订单失败，请稍后重试");
                            if (payListener != null) {
                                payListener.onFailture(
                                        2004, "用户未完成支付操作");
                            }
                        }
                    }
                    @Override
                    public void onGotFail(int code, String msg) {
                        // An order request failure shows the message to the user, logs code and
                        // message, and reports 2004.
                        Utils.showMsg(context, "支付失败!msg=" + msg);
                        Utils.showLog(Utils.DEBUG, TAG, "支付失败！" + "code= "
                                + code + ",msg=" + msg);
                        if (payListener != null) {
                            payListener.onFailture(
                                    2004, "用户未完成支付操作");
                        }
                    }
                });
    }
    /**
     * 横竖屏显示参数
     */
    public static final Integer[] ORIENTATION = {
            0,
            1,
            6,
            7
    };

    /**
     * 悬浮按钮样式名称
     */
    public static final String[] POP_STYLE_NAMES = {
            "黄色", "数字", "豆娃","熊猫"
    };

    /**
     * 悬浮按钮样式
     */
    public static final OperateCenterConfig.PopLogoStyle[] POP_STYLES = {
            OperateCenterConfig.PopLogoStyle.POPLOGOSTYLE_ONE,
            OperateCenterConfig.PopLogoStyle.POPLOGOSTYLE_TWO,
            OperateCenterConfig.PopLogoStyle.POPLOGOSTYLE_THREE,
            OperateCenterConfig.PopLogoStyle.POPLOGOSTYLE_FOUR
    };

}
