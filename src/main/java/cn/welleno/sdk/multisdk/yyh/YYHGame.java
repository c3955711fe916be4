/*
 * Connects the host game's login, payment and logout calls to the YYH SDK and the GoSDK server.
 * login moves to the UI thread and, if init has not finished, initialises the SDK with a CPInfo
 * built from the config. It then opens the YYH login, and the account user name is exchanged with
 * the GoSDK server for a Go account that is reported to the login listener. pay gets an order
 * number from the GoSDK server and reports it, maps the product id to its position in the
 * configured product list, then starts the YYH payment. logout only shows a ShowLogoutDialog. Each
 * call overwrites the context, listener and payInfo fields that the callbacks read later.
 */
package cn.welleno.sdk.multisdk.yyh;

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
import cn.welleno.sdk.gosdk.dialog.ShowLogoutDialog;
import cn.welleno.sdk.gosdk.task.PayInfoListener;
import cn.welleno.sdk.gosdk.util.ResUtil;
import cn.welleno.sdk.gosdk.util.SPUtil;
import cn.welleno.sdk.gosdk.util.Utils;

import com.appchina.model.ErrorMsg;
import com.appchina.usersdk.Account;
import com.yyh.sdk.AccountCallback;
import com.yyh.sdk.CPInfo;
import com.yyh.sdk.InitCallback;
import com.yyh.sdk.LoginCallback;
import com.yyh.sdk.PayCallback;
import com.yyh.sdk.PayParam;
import com.yyh.sdk.YYHSDKAPI;

public class YYHGame implements MultiSDKInterface, MultiSDKLifeMangeInterface,
        MultiSDKCallBackInterface {
    public static final String TAG = "GoGameSDK";
    private Context context;
    private ConfigInfo configInfo;
    private GotUserInfoTask userInfoTask;
    private PayInfo payInfo;
    private ResultListener loginListener, payListener;
    private GotPayOrderTask payTask;
    Bundle dataInfo;
    private CPInfo cpInfo;
    private SDKCallBackListener cbListener;// 合作方接入Listener
    /**
     * This is set when init finishes. A login that arrives before then, or after a failed init,
     * requests init again.
     */
    private boolean initSdk = false;
    
    /**
     * Stores only the config and context; init waits for the first login.
     */
    public YYHGame(Context context, ConfigInfo configBean) {
        Utils.showLog(Utils.DEBUG, TAG, "sdk init");
        this.configInfo = configBean;
        this.context = context;
    }

    public static YYHGame newInstance(Context context, ConfigInfo configBean) {
        return new YYHGame(context, configBean);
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
                    YYHLogin();
                } else {
                    initYYHSdk();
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
                YYHSdkPay();
            }
        });
    }

    @Override
    public void logout(Context context, UserInfo userInfo,
            SDKCallBackListener callBackListener) {
        
        ShowLogoutDialog logoutdialog = new ShowLogoutDialog(context, callBackListener);
        logoutdialog.show();
        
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
     * Also passes mAccountCallback, whose handlers only log, so YYH logouts and account switches
     * are never reported to the host.
     */
    private void initYYHSdk() {
      //初始化SDK
        Utils.showLog(Utils.DEBUG, TAG,"appid:"+configInfo.getAppid());
        cpInfo = getCPInfo();
        YYHSDKAPI.initSDKAPI((Activity) context,cpInfo,mInitCallback,mAccountCallback);
    }
    
  //初始化回调 
    private InitCallback mInitCallback = new InitCallback(){ 

      // Login starts as soon as init finishes. Here the toolbar is shown only if isLogined already
      // returns true, and onLoginSuccess also shows it.
      public void onFinish() {
          initSdk = true;
          YYHLogin();
          if(YYHSDKAPI.isLogined((Activity) context)){
              YYHSDKAPI.showToolbar(true);}

      } 

      // errorMsg is only logged; the listener gets code 1000 with a fixed text.
      public void onError(String errorMsg) {
          Utils.showLog(Utils.DEBUG, TAG, "初始化失败："+errorMsg);
          if (loginListener != null) {
              loginListener.onFailture(1000, "初始化失败");
          }

      } 

    }; 
    
  //账户回调 
    private AccountCallback mAccountCallback = new AccountCallback(){ 

      public void onLogout() {
        Utils.showLog(Utils.DEBUG, TAG, "退出登录");

      } 

      public void onSwitchAccount(Account oldAccount, Account newAccount) {
        Utils.showLog(Utils.DEBUG, TAG, "帐号切换");

      } 

    }; 

    /**
     * appid and appkey come from ConfigInfo; loginId, loginKey and orientation are fixed here.
     */
    private CPInfo getCPInfo() {

        CPInfo info = new CPInfo();
        info.loginId = 1;
        info.loginKey = "YOUR_LOGIN_KEY";
        info.appid = configInfo.getAppid();
        info.appkey = configInfo.getAppkey();
        info.orientation = 0;
        return info;
    }
    //渠道登录
    public synchronized void YYHLogin() {
        // Synchronized on this object; results arrive in the LoginCallback below.
        YYHSDKAPI.login((Activity) context, new LoginCallback() {
            // Login errors report 1000 and a cancel reports 1001.
            public void onLoginError(Activity act, ErrorMsg error) {
                Utils.showLog(Utils.DEBUG, TAG, "登录失败:"+error.message);
                if (loginListener != null) {
                    loginListener.onFailture(1000, "用户登录失败");
                }
            }

            public void onLoginCancel() {
                if (loginListener != null) {
                    loginListener.onFailture(1001, "用户取消登录");
                }
            }

            public void onLoginSuccess(Activity activity, Account account) {
                // The toolbar is shown before the GoSDK server has answered.
                YYHSDKAPI.showToolbar(true);
                // No session token is passed: sid is empty and the YYH user name is sent to the
                // server as uin.
                onGotUserInfoByToken("",account.userName);
            }

            });
    }

   
    
  //向GOSDK服务器，发送登录请求
    private   void onGotUserInfoByToken(final String sid, String uin) {

        // A failed request and a null or invalid user both report 1000 with the localized
        // get_user_fail text.
        Utils.showLog(Utils.DEBUG, TAG, "登录GO服务器");

        userInfoTask = GotUserInfoTask.newInstance();
        userInfoTask.doRequest(context,configInfo, sid,
                uin, new UserInfoListener() {

                    @Override
                    public void onGotFail(int code, String msg) {
                        if (loginListener != null) {
                            loginListener.onFailture(1000,
                                    ResUtil.getResStr(context,"get_user_fail"));}

                    }

                    @Override
                    public void onGotUserInfo(SdkUserInfo userInfo) {
                        if (userInfo != null && userInfo.isValid()) {
                            Utils.showLog(Utils.DEBUG, TAG, "登录成功！返回,UserID:" + userInfo.getUserId()+",GoUserID:"+userInfo.getGoUserId() );
                            // The login time is saved under INSTALLATION/LogTime before success is
                            // reported. The local Bundle below shadows the dataInfo field.
                            SPUtil.saveSysMap(context, "INSTALLATION", "LogTime", userInfo.getLoginTime());
                            Bundle dataInfo = new Bundle();
                            dataInfo.putString("Account", userInfo.getGoUserAccount());
                            dataInfo.putString("UserId", userInfo.getGoUserId());
                            if (loginListener != null) {
                                loginListener.onSuccess(dataInfo);}
                        } else {
                            if (loginListener != null) {
                                loginListener.onFailture(1000,
                                        ResUtil.getResStr(context, "get_user_fail"));
                            }
                        }

                    }
                });
    }
    
    /**
     * Runs in two steps: the GoSDK server creates the order, then the YYH payment starts with that
     * order id.
     */
    private synchronized void YYHSdkPay() {
        payTask = GotPayOrderTask.newInstance();
        payTask.doRequest(context, configInfo, payInfo, new PayInfoListener() {

            @Override
            public void onGotFail(int code, String msg) {
                Utils.showLog(Utils.DEBUG, TAG, "支付失败！" + "code= " + code + ",msg="
                        + msg);

                // 返回支付失败状态
                if (payListener != null) {
                    // A server-side failure uses 2004 with the same text as an unfinished payment.
                    payListener.onFailture(2004,
                            "用户未完成支付操作");}

            }

            @Override
            public void onGotOrderNumber(String order_number) {
                // A null order number ends the flow with no callback at all.
                if (order_number != null) {

                    Bundle dataInfo = new Bundle();
                    // Code 2001 reports a created order before the player pays. A later 2000 or
                    // 2004 follows.
                    dataInfo.putInt("Key", 2001);
                    dataInfo.putString("UserOrder", order_number);
                    if (payListener != null) {
                        payListener.onSuccess(dataInfo);
                    }
                    // 传入金额的分
                    double money = payInfo.getAmount();

                    // Rounded to whole cents, so 6.99 gives 699.
                    int price = (int) Math.round(money * 100);
                    
                    // getProducts is a comma-separated list, and the position of each entry is its
                    // YYH product number.
                    String product[]=configInfo.getProducts().split(",");
                    
                    String temp = null;
                    int productId = 0;
                    // The product id becomes its 1-based position in that list. For example,
                    // products "gold,gem,vip" with payInfo id "gem" give productId 2. With no
                    // match it stays 0, and a duplicated id takes its later position because the
                    // loop never stops early. Comparison is exact, so a space after a comma
                    // prevents a match.
                    for(int i=0;i<=product.length-1;i++){
                    	temp = payInfo.getProductId();
                    	if(product[i].equals(temp)){
                    		productId = i+1;
                    		Utils.showLog(Utils.DEBUG, TAG, "productId->="+i);
                    		}
                    }                  
                    
                    String orderId = order_number;
                    // PayParam receives the list position, the price in cents, a fixed 1 and the
                    // GoSDK order number.
                    YYHSDKAPI.stratPay((Activity) context, new PayParam(productId, price, 1, orderId),
                        new PayCallback() {

                      public void onPaySuccess(int resultCode, String signValue, String resultInfo) {
                          Utils.showLog(Utils.DEBUG, TAG, "支付成功"+resultInfo);
                          // This reuses the Bundle from the 2001 report, which still carries
                          // UserOrder, with Key overwritten to 2000.
                          dataInfo.putInt("Key", 2000);
                          if (payListener != null) {
                              payListener.onSuccess(dataInfo);
                              Utils.showLog(Utils.DEBUG, TAG, "支付成功->dataInfo:"
                                      + String.valueOf(dataInfo));

                          }
                      }

                      public void onPayFaild(int errorCode, String errorMsg) {
                          // errorCode and errorMsg are only logged; the host gets 2004 with a
                          // fixed text.
                          Utils.showLog(Utils.DEBUG, TAG, "支付失败："+ errorMsg);
                          if (payListener != null) {
                              payListener.onFailture(2004,
                                  "用户未完成支付操作");}
                      }
                    } );

                }
            }
        });

    }

    @Override
    public void setCallBackListener(SDKCallBackListener listener) {
        this.cbListener = listener;
    }

}
