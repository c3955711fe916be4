/*
 * Adapts LenovoGameApi to the MultiSDK login, pay and quit interfaces. Login runs on the UI thread
 * and calls doInit only on the first login. It then auto-logs in and sends the returned data to
 * GotUserInfoTask, whose user info decides what loginListener gets. Pay first asks GotPayOrderTask
 * for an order number and reports it with Key 2001, then maps the product id to a ware id and
 * starts doPay, whose result code decides the final payListener call. Context, listeners and
 * payInfo are fields that every call replaces and later callbacks read, and context is cast to
 * Activity for every SDK call.
 */
package cn.welleno.sdk.multisdk.lenovo;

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

import com.lenovo.lsf.gamesdk.LenovoGameApi;

public class LenovoGame implements MultiSDKInterface, MultiSDKLifeMangeInterface, MultiSDKCallBackInterface {

    public static final String TAG = "GoGameSDK";
    /**
     * Set once initLenovoSdk has run, and checked by login() so that doInit is called only on the
     * first login of this instance.
     */
    private boolean initSdk = false;
    private ConfigInfo configInfo;
    /**
     * Replaced by each login() and pay() and cast to Activity for every LenovoGameApi call, so it
     * must be an Activity or a ClassCastException is thrown.
     */
    private Context context;
    private GotPayOrderTask payTask;
    private GotUserInfoTask userInfoTask;
    Bundle dataInfo;
    private ResultListener loginListener;
    private ResultListener payListener;
    private SDKCallBackListener cbListener;
    /**
     * Set by pay() and read later in the order callback for the amount, the product id and the
     * pass-through string.
     */
    private PayInfo payInfo;

    public LenovoGame(Context context, ConfigInfo configBean) {
        Utils.showLog(Utils.DEBUG, TAG, "sdk init");
        this.configInfo = configBean;
        this.context = context;

    }

    public static LenovoGame newInstance(Context context, ConfigInfo bean) {
        return new LenovoGame(context, bean);
    }

    @Override
    public void login(Context context, ResultListener listener) {
        Utils.showLog(Utils.DEBUG, TAG, "sdk login");
        this.context = context;
        this.loginListener = listener;
        ((Activity) context).runOnUiThread(new Runnable() {
            // The choice between first-time init and a plain login is made on the UI thread of the
            // given Activity.
            public void run() {
                if (initSdk) {
                    LenovoLogin();
                } else {
                    initLenovoSdk();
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
                LenovoSdkPay();
            }
        });

    }

    @Override
    public void logout(Context context, UserInfo userInfo, final SDKCallBackListener listener) {
        // listener gets 2007 once the quit flow finishes, whatever string the callback carries; it
        // is called without a null check, so it must be non-null.
        LenovoGameApi.doQuit((Activity) context, new LenovoGameApi.IQuitCallback() {
            @Override
            public void onFinished(String s) {
                listener.onCallBack(2007, "用户退出账号");
            }

        });
    }

    /**
     * Nothing is forwarded to LenovoGameApi on resume, pause or destroy.
     */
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
     * 初始化联想sdk
     */
    private void initLenovoSdk() {
        Utils.showLog(Utils.DEBUG, TAG, "appid:" + configInfo.getAppid());
        LenovoGameApi.doInit((Activity) context, configInfo.getAppid());
        // Set right after doInit and before login starts, so any later login() skips init.
        initSdk = true;
        LenovoLogin();
    }

    /**
     * 联想SDK登录
     */
    public synchronized void LenovoLogin() {
        // On success the returned data is sent as sid with an empty uin to the server lookup; on
        // failure loginListener, if set, gets 1001.
        LenovoGameApi.doAutoLogin((Activity) context, new LenovoGameApi.IAuthResult() {
            @Override
            public void onFinished(boolean ret, String data) {
                if (ret) {
                    Utils.showLog(Utils.DEBUG, TAG, "登录成功,data:" + data);
                    onGotUserInfoByToken(data, "");
                } else {
                    Utils.showLog(Utils.DEBUG, TAG, "登录失败,data:" + data);
                    if (loginListener != null) {
                        loginListener.onFailture(1001, "用户取消登录");
                    }
                }
            }
        });
    }

    /**
     * 根据登录返回的数据在GO服务器获取用户信息
     */

    private void onGotUserInfoByToken(String sid, String uin) {

        Utils.showLog(Utils.DEBUG, TAG, "登录GO服务器");

        // A new task is created for each lookup and replaces the field.
        userInfoTask = GotUserInfoTask.newInstance();
        userInfoTask.doRequest(context, configInfo, sid, uin, new UserInfoListener() {
            @Override
            public void onGotUserInfo(SdkUserInfo userInfo) {
                // Only a non-null info that passes isValid counts as success: its login time is
                // saved under LogTime in the INSTALLATION map and the Go account and user id go
                // back in the bundle; otherwise loginListener gets 1000 with the get_user_fail
                // string.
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
            public void onGotFail(int errorCode, String msg) {
                // A failed request gives the same 1000 code and message as an invalid user info.
                if (loginListener != null) {
                    loginListener.onFailture(1000, ResUtil.getResStr(context, "get_user_fail"));
                }
            }
        });
    }
/**
 *请求支付
 */
    private synchronized void LenovoSdkPay() {

        payTask = GotPayOrderTask.newInstance();
        payTask.doRequest(context, configInfo, payInfo, new PayInfoListener() {
            @Override
            public void onGotOrderNumber(String order_number) {
                // A null order number ends the flow with no listener call.
                if (order_number != null) {
                    // This bundle goes out first with Key 2001 and the order number, and the doPay
                    // callback reuses it, setting Key to 2000 on success.
                    final Bundle dataInfo = new Bundle();
                    dataInfo.putInt("Key", 2001);
                    dataInfo.putString("UserOrder", order_number);
                    if (payListener != null) {
                        payListener.onSuccess(dataInfo);
                    }
                    double money = payInfo.getAmount().doubleValue();
                    // The amount is scaled to fen and rounded, e.g. 12.34 gives 1234 and 6.0 gives
                    // 600.
                    final int price = (int) Math.round(money * 100);
                    Utils.showLog(Utils.DEBUG, TAG, "productId-> = " + payInfo.getProductId());
                    final String ext = payInfo.getParamStr();
                    // Products is a comma-separated list, and the offset is the index of the entry
                    // equal to the product id. The last match wins because the loop never stops
                    // early, and 0 stays when nothing matches.
                    final String[] product = configInfo.getProducts().split(",");
                    int productId = 0;
                    for (int i = 0; i <= product.length - 1; i++) {
                        // 获取计费点
                        String temp = payInfo.getProductId();
                        if (product[i].equals(temp)) {
                            productId = i;
                            Utils.showLog(Utils.DEBUG, TAG, "productId->=" + i);
                        }
                    }
                    String gameName = configInfo.getGameName();
                    // The game name is read as the base ware number, so it must be an integer
                    // string or parseInt throws NumberFormatException; e.g. base "100", products
                    // "a,b,c" and product id "b" give offset 1 and ware id "101".
                    int step = Integer.parseInt(gameName);
                    final String goodsid = String.valueOf(step + productId);
                    // 启动支付
                    final LenovoGameApi.GamePayRequest payRequest = new LenovoGameApi.GamePayRequest();
                    payRequest.addParam("notifyurl", "");
                    payRequest.addParam("appid", configInfo.getAppid());
                    payRequest.addParam("waresid", goodsid); // 商品编号
                    payRequest.addParam("exorderno", order_number); // GO平台订单号
                    payRequest.addParam("price", price); // 交易金额，单位为分
                    payRequest.addParam("cpprivateinfo", ext); // 透传字段

                    // The SDK is given the app key and the request; result code 1001 reports Key
                    // 2000 with the saved bundle, while 1003 and every other code report 2004 with
                    // the same message.
                    LenovoGameApi.doPay((Activity) context, configInfo.getAppkey(), payRequest, new LenovoGameApi.IPayResult() {

                        @Override
                        public void onPayResult(int resultCode, String signvalue, String resultInfo) {

                            if (1001 == resultCode) {
                                dataInfo.putInt("Key", 2000);
                                if (payListener != null) {
                                    payListener.onSuccess(dataInfo);
                                    Utils.showLog(Utils.DEBUG, TAG, "支付成功->dataInfo:" + String.valueOf(dataInfo));
                                }
                            } else if (1003 == resultCode) {
                                Utils.showLog(Utils.DEBUG, TAG, "取消支付");
                                if (payListener != null)
                                    payListener.onFailture(2004, "用户未完成支付操作");
                            } else {
                                Utils.showLog(Utils.DEBUG, TAG, "支付失败");
                                if (payListener != null)
                                    payListener.onFailture(2004, "用户未完成支付操作");
                            }
                        }

                    });
                    return;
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

}
