/*
 * Adapts the CCPaySdk library to the MultiSDK interfaces. Login runs the library login on the UI
 * thread and initializes the library only on the first call. The returned token and user id are
 * then checked with the game server through GotUserInfoTask before the caller's listener is told.
 * Payment first gets a server order number from GotPayOrderTask and reports it with key 2001. It
 * then maps the product to a numeric goods id and starts the library payment, reporting key 2000
 * when the status is "0000". The context, the listeners and payResurt are shared fields that each
 * login or pay call overwrites, so callbacks act on the latest request.
 */
package cn.welleno.sdk.multisdk.ccPay;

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

import com.lion.ccpay.CCPaySdk;
import com.lion.ccpay.login.LoginListener;
import com.lion.ccpay.pay.PayListener;
import com.lion.ccpay.pay.vo.PayResult;
import com.lion.ccpay.user.vo.LoginResult;

public class CCPayGame implements MultiSDKInterface, MultiSDKLifeMangeInterface, MultiSDKCallBackInterface {
    public static final String TAG = "GoGameSDK";

    /**
     * Replaced by every login and pay call and cast to Activity everywhere it is used, so callers
     * must always pass an Activity.
     */
    private Context context;
    private ConfigInfo configInfo;
    private PayInfo payInfo;
    private GotPayOrderTask payTask;
    /**
     * Both are overwritten by the next login or pay call. payListener is set to null after a final
     * outcome (success 2000 or failure 2004), so that outcome is delivered at most once.
     */
    private ResultListener payListener, loginListener;

    private GotUserInfoTask userInfoTask;

    /**
     * Static, so one listener is shared by every instance and the most recent setCallBackListener
     * call wins.
     */
    static SDKCallBackListener cbListener;

    /**
     * Time of the last logout press that showed the toast. It starts at 0, so the first press
     * always shows the toast.
     */
    private long mExitTime;
    /**
     * Set by initCCPaySdk so that later logins skip library initialization.
     */
    private boolean initSdk = false;
    /**
     * Set when a payment completes with "0000" and consumed by the next onResume, which then skips
     * its failure report once.
     */
    private boolean payResurt = false;

    Bundle dataInfo;

    public CCPayGame(Context context, ConfigInfo configBean) {
        Utils.showLog(Utils.DEBUG, TAG, "sdk init");
        this.configInfo = configBean;
        this.context = context;
    }

    public static CCPayGame newInstance(Context context, ConfigInfo configBean) {
        return new CCPayGame(context, configBean);
    }

    @Override
    public void login(Context context, ResultListener lnListener) {
        Utils.showLog(Utils.DEBUG, TAG, "sdk login");
        this.context = context;
        loginListener = lnListener;

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (initSdk) {
                    CCPaySdkLogin();
                } else {
                    initCCPaySdk();
                }
            }
        });
    }

    @Override
    public void pay(Context context, PayInfo info, ResultListener payListener) {
        this.context = context;
        this.payInfo = info;
        this.payListener = payListener;
        // The library is initialized on every payment, even one made before any login, so pay does
        // not rely on initSdk.
        CCPaySdk.getInstance().init((Activity) context);
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CCPaySdkPay();
            }
        });
    }

    @Override
    public void logout(Context context, UserInfo userInfo, SDKCallBackListener lgLisnter) {
        // Two presses within 2000 ms exit. For example, a press at t=10000 shows the toast and
        // stores 10000. A second press at t=11500 (1500 ms later) sends code 2007, while one at
        // t=12500 shows the toast again.
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            Toast.makeText(context, "再按一次退出游戏", Toast.LENGTH_SHORT).show();
            mExitTime = System.currentTimeMillis();
        } else {
            lgLisnter.onCallBack(2007, "用户退出账号");
        }
    }

    @Override
    public void onResume(Context context) {
        CCPaySdk.Stats.onResume(context);
        // Coming back to the foreground while a payment listener is still pending and no success
        // was recorded is reported as failure 2004. After a success only the flag is cleared,
        // because the success path already set the listener to null.
        if (!payResurt) {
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
        CCPaySdk.Stats.onPause(context);
    }

    @Override
    public void onDestroy(Context context) {
    }

    private void initCCPaySdk() {
        CCPaySdk.getInstance().init((Activity) context);
        // The flag is set before the login starts, so a later login goes straight to CCPaySdkLogin
        // even if this attempt fails or is cancelled.
        initSdk = true;
        CCPaySdkLogin();
    }

    public synchronized void CCPaySdkLogin() {
        CCPaySdk.getInstance().login((Activity) context, new LoginListener() {
            @Override
            public void onComplete(LoginResult loginResult) {
                // A null or unsuccessful result is reported as cancel code 1001. Otherwise the
                // token and the user id, converted to a string, go to the game server.
                if (loginResult != null && loginResult.isSuccess) {
                    //用户登录成功 ,清向服务器发起请求获取用户信息，验证后如果成功则返还给CP。
                    String uin = String.valueOf(loginResult.userId);
                    onGotUserInfoByToken(loginResult.token, uin);
                } else if (loginListener != null) {
                    loginListener.onFailture(1001, "用户取消登录");
                }
            }
        });
    }

    /**
     * Passes sid and uin to GotUserInfoTask. Only a non-null, valid SdkUserInfo counts as success:
     * it stores the login time under INSTALLATION/LogTime and returns the game account and user
     * id. Every other outcome gives code 1000 with the get_user_fail resource string.
     */
    private void onGotUserInfoByToken(String sid, String uin) {
        Utils.showLog(Utils.DEBUG, TAG, "登录GO服务器");
        userInfoTask = GotUserInfoTask.newInstance();

        userInfoTask.doRequest(context, configInfo, sid, uin, new UserInfoListener() {

            @Override
            public void onGotUserInfo(final SdkUserInfo info) {
                if (info != null && info.isValid()) {
                    Utils.showLog(Utils.DEBUG, TAG, "登录成功！返回,UserID:" + info.getUserId() + ",GoUserID:" + info.getGoUserId());
                    SPUtil.saveSysMap(context, "INSTALLATION", "LogTime", info.getLoginTime());
                    Bundle dInfo = new Bundle();
                    dInfo.putString("Account", info.getGoUserAccount());
                    dInfo.putString("UserId", info.getGoUserId());
                    if (loginListener != null) {
                        loginListener.onSuccess(dInfo);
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

    private synchronized void CCPaySdkPay() {
        payTask = GotPayOrderTask.newInstance();
        payTask.doRequest(context, configInfo, payInfo,

                new PayInfoListener() {

                    @Override
                    public void onGotOrderNumber(final String order_number) {

                        if (order_number != null) {
                            // 获取支付价格和商品
                            Bundle dataInfo = new Bundle();
                            dataInfo.putInt("Key", 2001);
                            dataInfo.putString("UserOrder", order_number);
                            if (payListener != null) {
                                payListener.onSuccess(dataInfo);
                            }
                            // productId is the 0-based index of the last entry in the
                            // comma-separated product list that equals payInfo's product id, or 0
                            // when none matches. For example, products "a,b,c" with product "c"
                            // give 2.
                            int productId = 0;
                            String[] product = configInfo.getProducts().split(",");
                            for (int i = 0; i <= product.length - 1; i++) {
                                String temp = payInfo.getProductId();
                                if (product[i].equals(temp)) {
                                    productId = i;
                                    Utils.showLog(Utils.DEBUG, TAG, "productId->=" + productId);
                                }
                            }
                            //切换支付点
                            String name = configInfo.getGameName();
                            // The game name must parse as an integer, otherwise parseInt throws
                            // NumberFormatException. The goods id is that base plus the index, so
                            // name "300" with index 2 gives "302".
                            int id = Integer.parseInt(name) + productId;
                            String goodsid = String.valueOf(id);
                            String money = payInfo.getAmount().toString();
                            Utils.showLog(Utils.DEBUG, TAG, "goodsid =" + goodsid);
                            // The server order number is passed to the library together with the
                            // goods id and the amount's string form.
                            CCPaySdk.getInstance().pay(context, goodsid, money, order_number, new PayListener() {

                                @Override
                                public void onComplete(PayResult payResult) {
                                    // 支付流程结束回调方法

                                    if ("0000".equals(payResult.statusCode)) {
                                        // Reuses the Bundle already sent with key 2001, changing
                                        // Key to 2000 while keeping UserOrder.
                                        dataInfo.putInt("Key", 2000);
                                        if (payListener != null) {
                                            payListener.onSuccess(dataInfo);
                                            payListener = null;
                                            Utils.showLog(Utils.DEBUG, TAG, "支付成功->dataInfo:" + String.valueOf(dataInfo));
                                        }
                                        // Set whether or not a listener was still waiting, so the
                                        // onResume that follows the payment screen skips its
                                        // failure report.
                                        payResurt = true;
                                    }
                                    // 支付成功, 返回 statusCode=0000
                                    Utils.showLog(Utils.DEBUG, TAG, "Pay result = " + payResult.statusCode + "-------" + payResult.trade_no + "-------" + payResult.msg);

                                }
                            });
                        }
                    }

                    @Override
                    public void onGotFail(int code, String msg) {
                        Utils.showLog(Utils.DEBUG, TAG, "支付失败！code= " + code + ",msg=" + msg);
                        // A failed order request counts as an unfinished payment, and the listener
                        // is released so a later onResume does not report the failure again.
                        if (payListener != null) {
                            payListener.onFailture(2004, "用户未完成支付操作");
                            payListener = null;
                        }
                    }
                });

    }

    @Override
    public void setCallBackListener(SDKCallBackListener sdkCallBck) {
        cbListener = sdkCallBck;
    }
}
