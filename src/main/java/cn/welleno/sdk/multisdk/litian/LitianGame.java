/*
 * Connects the host game's login, payment, logout and role-report calls to the SDKManager library,
 * with a server lookup between the SDK and the game. Login runs SDK init once, then SDK login,
 * then reads the user id from SDKManager.getUserInfo and passes token and id to GotUserInfoTask,
 * whose result becomes the login Bundle. Payment first gets an order number from GotPayOrderTask
 * and reports it as 2001, then starts the SDK payment and reports 2000 or 2004. Every async
 * callback reads shared fields (context, listeners, payInfo, role names), so submitRoleData has to
 * come before pay for the role to be filled in.
 */
package cn.welleno.sdk.multisdk.litian;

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

import com.ltsdkgame.sdk.SDKManager;
import com.ltsdkgame.sdk.listener.LTCallback;
import com.ltsdkgame.sdk.model.GameUserInfo;
import com.vivo.account.base.accounts.VivoAccountManager;

import org.json.JSONException;
import org.json.JSONObject;

public class LitianGame implements MultiSDKInterface, MultiSDKLifeMangeInterface, MultiSDKCallBackInterface, MultiSDKDataInterface {

    public static final String TAG = "GoGameSDK";
    /**
     * Time of the last logout press that showed the toast; it starts at 0, so the first press
     * always shows the toast because the elapsed time is far above 2000 ms.
     */
    private long mExitTime;

    private ConfigInfo configInfo;
    private Context context;
    private ResultListener loginListener;
    private ResultListener payListener;
    private PayInfo payInfo;
    Bundle dataInfo;
    private GotPayOrderTask payTask;
    private GotUserInfoTask userInfoTask;
    /**
     * NickName and ZoneName are filled only by submitRoleData and read by each payment; before
     * that call they are null and are sent that way.
     */
    private String NickName;
    private String ZoneName;
    /**
     * Becomes true only when the init callback reports 1; on failure it stays false, so the next
     * login tries init again.
     */
    private boolean initSdk = false;
    private boolean payResurt = false;
    /**
     * Passed unchanged to SDKManager.startPay with every payment.
     */
    String PAY_URL = "http://api.example/interface_v2.php?c=IOtherOrder&m=ICallbackOrder38";

    public static LitianGame newInstance(Context context, ConfigInfo configBean) {
        return new LitianGame(context, configBean);
    }

    /**
     * The SDK is not initialised here; that waits for the first login.
     */
    public LitianGame(Context context, ConfigInfo configBean) {
        Utils.showLog(Utils.DEBUG, TAG, "sdk init");
        this.configInfo = configBean;
        this.context = context;
    }

    @Override
    public void login(final Context context, ResultListener loginListener) {
        Utils.showLog(Utils.DEBUG, TAG, "sdk login");
        // The context must be an Activity: the cast below and the later SDK calls in callbacks
        // cast it, and a non-Activity throws ClassCastException.
        this.context = context;
        this.loginListener = loginListener;
        ((Activity) context).runOnUiThread(new Runnable() {
            public void run() {
                // On the first login, SdkLogin runs from inside the init callback; later logins go
                // straight to SdkLogin.
                if (!initSdk) {
                    initSdk();
                } else {
                    SdkLogin();
                }
            }
        });

    }

    @Override
    public void pay(final Context context, PayInfo payInfo,
                    ResultListener payListener) {
        // These fields are read by async callbacks, so a second pay started before the first
        // finishes replaces the listener and PayInfo that the first one's callbacks use.
        this.context = context;
        this.payInfo = payInfo;
        this.payListener = payListener;
        ((Activity) context).runOnUiThread(new Runnable() {

            @Override
            public void run() {

                SdkPay();
            }
        });

    }

    @Override
    public void logout(Context context, UserInfo userInfo,
                       SDKCallBackListener logoutListener) {

        // Two presses within 2000 ms close the account: a press at 10000 ms shows the toast and
        // stores 10000; a press at 11500 ms (diff 1500) reports 2007; a press at 12500 ms (diff
        // 2500) would show the toast again instead.
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            Toast.makeText(context, "再按一次退出游戏", Toast.LENGTH_SHORT).show();
            mExitTime = System.currentTimeMillis();
        } else {
            VivoAccountManager.vivoAccountonDestroy(context);
            logoutListener.onCallBack(2007, "用户退出账号");
        }
    }

    @Override
    public void onResume(Context context) {

        // payResurt is set only by a successful startPay callback and is cleared here. A success
        // therefore suppresses exactly one failure report. A resume while a pay has no result yet
        // reports 2004; a reported result clears the listener.
        if (payResurt != true) {

            if (payListener != null) {
                payListener.onFailture(2004, "用户未完成支付操作");
                payListener = null;
            }
        } else {
            payResurt = false;
        }
    }

    @Override
    public void onPause(Context context) {
    }

    @Override
    public void onDestroy(Context context) {
    }

    private void initSdk() {
        // Every LTCallback handler in this class treats resultCode 1 as success and any other
        // value as failure.
        SDKManager.iniSDK((Activity) context, false, new LTCallback() {
            @Override
            public void callback(int resultCode, String msg) {
                if (1 == resultCode) {
                    // Login starts before initSdk is set, but both run on the same callback, so
                    // the next login call still sees the flag set.
                    SdkLogin();
                    initSdk = true;
                } else {
                    Utils.showLog(Utils.DEBUG, TAG, "SDK初始化失败");
                    // Init failure reports 1000 and leaves initSdk false.
                    if (loginListener != null) {
                        loginListener.onFailture(1000, "SDK初始化失败");
                    }
                }
            }
        });
    }

    /**
     * Runs a chain of three async steps: SDK login gives a token, getUserInfo turns the token into
     * a JSON user record, and the record's data.id goes with the token to the server lookup.
     */
    public synchronized void SdkLogin() {
        SDKManager.userLogin((Activity) context, new LTCallback() {
            @Override
            public void callback(int resultCode, final String token) {
                if (resultCode == 1) {
                    System.out.println("----token-----" + token);

                    SDKManager.getUserInfo(token, new LTCallback() {
                        //这个可以实现游戏内部用户数据的获取
                        @Override
                        public void callback(int resultCode, String result) {
                            if (resultCode == 1) {

                                //这个是简单的解析json数据。
                                try {
                                    // For a result such as {"data":{"id":42}} the uid becomes
                                    // "42"; optInt gives 0 when id is absent, which yields "0".
                                    JSONObject obj = new JSONObject(result);
                                    JSONObject data = obj.optJSONObject("data");
                                    int uid = data.optInt("id");

                                    // The server lookup is async, so the floating window is set up
                                    // and shown right after the request, whatever the lookup later
                                    // returns.
                                    onGotUserInfoByToken(token, uid + "");

                                    SDKManager.initializeFloatWindow((Activity) context);
                                    SDKManager.showFloatWindow();

                                } catch (JSONException e) {
                                    // A JSONException comes from malformed result text; it is only
                                    // logged and the login listener is not called on this path.
                                    Utils.showLog(Utils.DEBUG, TAG, "数据异常");
                                }
                                // Logged after the try block, so it also appears when parsing
                                // failed.
                                Utils.showLog(Utils.DEBUG, TAG, "用户认证成功");
                            } else {
                                Utils.showLog(Utils.DEBUG, TAG, "用户认证失败");
                                if (loginListener != null) {
                                    loginListener.onFailture(1000, ResUtil.getResStr(context, "get_user_fail"));
                                }
                            }

                        }
                    });

                } else {
                    // On a failed SDK login the second callback argument carries a message rather
                    // than a token; the game gets 1001.
                    Utils.showLog(Utils.DEBUG, TAG, "msg:" + token);
                    if (loginListener != null) {
                        loginListener.onFailture(1001, "用户取消登录");
                    }
                }
            }

        });


    }

    /**
     * Sends the SDK token and uid to GotUserInfoTask; a result counts only when it is non-null and
     * isValid, and the game then gets a Bundle whose Account and UserId come from the Go user
     * fields.
     */
    private void onGotUserInfoByToken(String token, String uid) {
        Utils.showLog(Utils.DEBUG, TAG, "登录GO服务器");
        userInfoTask = GotUserInfoTask.newInstance();
        userInfoTask.doRequest(context, configInfo, token, uid,
                new UserInfoListener() {
                    @Override
                    public void onGotUserInfo(SdkUserInfo userInfo) {
                        if (userInfo != null && userInfo.isValid()) {
                            Utils.showLog(Utils.DEBUG, TAG, "登录成功！返回,UserID:"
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
                            // An invalid result and a request failure both report 1000 with the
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
     * The 2001 Bundle is reused for the SDK result: Key is overwritten with 2000, so the success
     * report also carries UserOrder.
     */
    private synchronized void SdkPay() {
        payTask = GotPayOrderTask.newInstance();
        payTask.doRequest(context, configInfo, payInfo,
                new PayInfoListener() {

                    public void onGotOrderNumber(String order_number) {

                        // With a null order number nothing is reported here; payListener stays
                        // set, so the next onResume reports 2004.
                        if (order_number != null) {
                            final Bundle dataInfo = new Bundle();
                            dataInfo.putInt("Key",
                                    2001);
                            dataInfo.putString("UserOrder", order_number);
                            if (payListener != null) {
                                payListener.onSuccess(dataInfo);
                            }

                            // floatValue then the int cast drop the fractional part: an amount of
                            // 6.99 becomes 6.
                            int now_money = (int) payInfo.getAmount().floatValue(); // 支付金额
                            String title = payInfo.getProductName(); // 商品名称
                            String ordernum = order_number; // 订单号

                            GameUserInfo user = new GameUserInfo();
                            // The CP id comes from ConfigInfo.getAppid, the same value
                            // submitRoleData sends.
                            user.setCpId(configInfo.getAppid());
                            user.setZoneName(ZoneName);
                            user.setRoleName(NickName);

                            SDKManager.startPay((Activity) context, user, now_money, title, PAY_URL, ordernum, new LTCallback() {
                                @Override
                                public void callback(int resultCode, String result) {
                                    if (resultCode == 1) {
                                        dataInfo.putInt("Key",
                                                2000);
                                        if (payListener != null) {
                                            payListener.onSuccess(dataInfo);
                                        }
                                        // Clearing the listener keeps onResume from reporting this
                                        // payment again; payResurt makes the next onResume skip
                                        // its check once.
                                        payListener = null;
                                        payResurt = true;

                                    } else {

                                        if (payListener != null) {
                                            payListener.onFailture(
                                                    2004,
                                                    "支付失败：" + result);
                                        }
                                        // A failed payment reports 2004 with the SDK's result text
                                        // appended; payResurt is left unchanged.
                                        payListener = null;
                                    }
                                }
                            });
                        }
                    }

                    public void onGotFail(int code, String msg) {
                        Utils.showLog(Utils.DEBUG, TAG, "支付失败！" + "code= "
                                + code + ",msg=" + msg);
                        if (payListener != null) {
                            payListener.onFailture(
                                    2004, "用户未完成支付操作");
                        }
                        // Clearing the listener after an order failure also keeps onResume from
                        // sending a second 2004.
                        payListener = null;
                    }

                });
    }

    /**
     * The listener passed in is not stored.
     */
    @Override
    public void setCallBackListener(SDKCallBackListener cbListener) {

    }

    @Override
    public void submitRoleData(Context context, UserInfo roleData) {

        // The names are cached before submitting, so later payments use them even if the submit
        // call fails; submitZoneInfo's result is only logged.
        NickName = roleData.getNickName();
        ZoneName = roleData.getZoneName();

        Utils.showLog(Utils.DEBUG, TAG, "CP id -> " + configInfo.getAppid());
        GameUserInfo user = new GameUserInfo();
        user.setCpId(configInfo.getAppid());
        user.setZoneName(roleData.getZoneName());
        user.setRoleName(roleData.getNickName());

        SDKManager.submitZoneInfo(user, new LTCallback() {
            @Override
            public void callback(int resultCode, String result) {
                Utils.showLog(Utils.DEBUG, TAG, "SDK submitRoleData -> " + "code:" + resultCode + " msg:" + result);
            }


        });


    }

}
