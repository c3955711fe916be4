/*
 * Adapts the Kugou game platform to the common multi-SDK interfaces for login, payment, role data,
 * logout and activity lifecycle. Construction initializes KGPlatform with fixed settings and the
 * inner SDKEventListener. Login only opens the platform entry: the result arrives later as an
 * event, whose token is checked against the server by GotUserInfoTask before loginListener hears
 * of it. Pay first creates a server order, reports it, hands the order and the last submitted role
 * to the params provider, and then opens the recharge center; the later payment-success event
 * resends the same dataInfo bundle. These steps share mutable fields, so submitRoleData must come
 * before pay for the provider to receive role data.
 */
package cn.welleno.sdk.multisdk.kugou;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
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
import cn.welleno.sdk.gosdk.dialog.ShowLogoutDialog;
import cn.welleno.sdk.gosdk.task.PayInfoListener;
import cn.welleno.sdk.gosdk.util.ResUtil;
import cn.welleno.sdk.gosdk.util.SPUtil;
import cn.welleno.sdk.gosdk.util.Utils;

import com.kugou.game.sdk.api.common.OnExitListener;
import com.kugou.game.sdk.api.common.OnPlatformEventListener;
import com.kugou.game.sdk.api.common.User;
import com.kugou.game.sdk.api.online.KGPlatform;
import com.kugou.game.sdk.api.online.OnlineConfig;
import com.kugou.game.sdk.ui.widget.ToolBar;

public class KugouGame implements MultiSDKInterface, MultiSDKDataInterface, MultiSDKLifeMangeInterface, MultiSDKCallBackInterface {

    public static final String TAG = "GoGameSDK";

    /**
     * Static factory that simply calls the public constructor.
     */
    public static KugouGame newInstance(Context context, ConfigInfo conf) {
        return new KugouGame(context, conf);
    }

    /**
     * Activity used for platform UI calls; the constructor sets it only for an Activity context,
     * and each login replaces it.
     */
    private Activity mCurrentActivity;
    private Context context;
    private ConfigInfo configInfo;
    private GotUserInfoTask userInfoTask;
    private GotPayOrderTask payTask;
    private PayInfo payInfo;
    /**
     * Kept by login and called asynchronously from the event listener and from the token lookup,
     * not from login itself.
     */
    private ResultListener loginListener;
    private ResultListener payListener;

    private boolean initSdk = false;


    /**
     * Created once per successful order; the payment-success event sends this same instance again
     * with Key changed from 2001 to 2000, so the listener sees the UserOrder both times.
     */
    private Bundle dataInfo;
    /**
     * Last role data from submitRoleData; read at logout time and given to the params provider
     * during pay.
     */
    private UserInfo userInfo;
    private int actionTag = 0;
    private ToolBar toolBar;
    /**
     * The same instance is passed to KGPlatform.init, and SdkPay later sets the order and user on
     * it.
     */
    private GameParamsProvider dynamicParamsProvider = new GameParamsProvider();



    public KugouGame(Context context, ConfigInfo conf) {
        Utils.showLog(Utils.DEBUG, TAG,
                "KugouGame sdk init");
        configInfo = conf;
        this.context = context;
        // For a non-Activity context mCurrentActivity stays null until login sets it.
        if(context instanceof Activity){
            mCurrentActivity = (Activity) context;
        }

        // Initialization runs during construction, so the platform is set up before any login
        // call.
        initSdk();
    }


    /**
     * Set by setCallBackListener and used only for the account-switch event.
     */
    private SDKCallBackListener cbListener;
    /**
     * 登录接口
     */
    @Override
    public void login(Context context, ResultListener listener) {
        this.context = context;
        // Login requires an Activity context; any other Context fails this cast with a
        // ClassCastException.
        mCurrentActivity = (Activity) context;
        loginListener = listener;
        ((Activity) context)
                .runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        KGPlatform.enterGame(mCurrentActivity);
                    }
                });
    }

    /**
     * 支付接口
     */
    @Override
    public void pay(Context context, PayInfo payInfo, ResultListener listener) {
        this.context = context;
        this.payInfo = payInfo;
        this.payListener = listener;
        ((Activity) context)
                .runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        SdkPay();
                    }
                });
    }




    /**
     * 上传角色数据接口
     */
    @Override
    public void submitRoleData(Context context, UserInfo userInfo) {
        // Only stores the data; nothing is sent until pay or logout reads it.
        this.userInfo = userInfo;
    }


    /**
     * 退出
     */
    @Override
    public void logout(Context context, UserInfo userInfo, SDKCallBackListener listener) {
        // The platform exit runs only from the dialog callback; with no role data, nickname and
        // grade default to "" and 0.
        ShowLogoutDialog dialog = new ShowLogoutDialog(context, new SDKCallBackListener(){

            @Override
            public void onCallBack(int suc, String data) {

                String nickname = "";
                int grade = 0;
                if(userInfo!=null){
                    nickname = userInfo.getNickName();
                    grade = userInfo.getGame_grade();
                }
                KGPlatform.exitGame((Activity)context, nickname, grade, new OnExitListener() {
                    @Override
                    public void exitGame() {
                        //退出sdk
                        KGPlatform.release(true);
                        listener.onCallBack(2007, "用户退出账号");
                    }
                });

            }

        });
        dialog.show();

    }




    private void initSdk(){

        OnlineConfig sdkConfig = new OnlineConfig();
        sdkConfig.setMerchantId(1);
        sdkConfig.setAppId(1138L);
        sdkConfig.setAppKey("YOUR_APP_KEY");
        sdkConfig.setGameId(10396);
        sdkConfig.setCode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDSOEB36K6OmrgvCFocDsyd8eStPQfWrdpqLt5CNmrklXMg/DUkbu3GuiXW52oHAJw65u7LJzKqJSbhFp7e7X4ib3qlq8O5D3lF4yEjyzwgVTQkpluqmKfErkSu7ruMUi0Y++ApeC3YREy8bpWdhJIf308FIDw67qbSa32kTfIU7wIDAQAB");
        sdkConfig.setActivityOrientation(0);

        // 是否需要在账号切换的时候进行恢复操作(这是是否按重启游戏流程处理，配置后如果切换账号游戏需要采用重新启动方式处理)
        sdkConfig.setNeedRestartWhenAccountChanged(false);

        // The listener keeps the constructor's context and uses it for its toasts.
        OnPlatformEventListener sdkEventListener = new SDKEventListener(context);

        KGPlatform.init(context, sdkConfig, sdkEventListener, dynamicParamsProvider);

    }

    /**
     * 获取用户信息
     * @param token
     */
    private void onGotUserInfoByToken(String token, String uid) {

        // A new task is created for every lookup.
        userInfoTask = GotUserInfoTask.newInstance();
        userInfoTask.doRequest(context, configInfo, token, uid, new UserInfoListener() {

            @Override
            public void onGotUserInfo(SdkUserInfo retInfo) {
                // A null or invalid result and a request failure both end in failure 1000 with the
                // same resource string.
                if (retInfo != null && retInfo.isValid()) {
                    Utils.showLog(Utils.DEBUG, TAG,
                            "登录成功！返回,KuGou UserID:" + retInfo.getUserId()
                                    + ",GoUserID:" + retInfo.getGoUserId());

                    // Stores the server's login time under INSTALLATION/LogTime.
                    SPUtil.saveSysMap(context, "INSTALLATION",
                            "LogTime",retInfo.getLoginTime());
                    
                    // The success bundle carries the Go account and Go user id, not the Kugou user
                    // name.
                    Bundle bundle = new Bundle();
                    bundle.putString("Account", retInfo.getGoUserAccount());
                    bundle.putString("UserId", retInfo.getGoUserId());

                    if (loginListener != null) {
                        loginListener.onSuccess(bundle);
                    }

                } else {
                    if(loginListener!=null)
                        loginListener.onFailture(1000, ResUtil.getResStr(context, "get_user_fail"));
                }
            }

            @Override
            public void onGotFail(int resultCode, String msg) {
                if(loginListener!=null)
                    loginListener.onFailture(1000, ResUtil.getResStr(context, "get_user_fail"));
            }
        });
    }

    /**
     * 创建订单后进入充值中心
     */
    synchronized private void SdkPay() {

        // The recharge center opens only after the server returns a non-null order number.
        payTask = GotPayOrderTask.newInstance();

        payTask.doRequest(context, configInfo, payInfo, new PayInfoListener() {

            @Override
            public void onGotOrderNumber(String motherOrder) {
                if(motherOrder!=null){
                    // Key 2001 with the order number is sent to payListener as soon as the order
                    // exists.
                    dataInfo = new Bundle();
                    dataInfo.putInt("Key", 2001);
                    dataInfo.putString("UserOrder", motherOrder);

                    if (payListener != null) {
                        payListener.onSuccess(dataInfo);
                    }

                    // The provider is updated before the recharge center opens; intValue drops any
                    // fraction of the amount, so 6.5 becomes 6.
                    dynamicParamsProvider.setPayOrder(motherOrder);
                    dynamicParamsProvider.setUserInfo(userInfo);
                    KGPlatform.enterRechargeCenter(mCurrentActivity, payInfo.getAmount().intValue());

                    actionTag = 1;

                }else{
                    // A null order number is shown as a toast and reported as failure 2004.
                    Utils.showMsg(context, "创建订单失败，请稍后重试");
                    if(payListener!=null){
                        payListener.onFailture(2004, "用户未完成支付操作");
                    }
                }

            }

            @Override
            public void onGotFail(int resultCode, String msg) {
                // A failed order request is also reported as 2004, after a toast and a log line.
                Utils.showMsg(context, "支付失败!msg=" + msg);

                Utils.showLog(Utils.DEBUG, TAG,
                        "支付失败！code= " + resultCode + ",msg=" + msg);
                if(payListener !=null){
                    payListener.onFailture(2004, "用户未完成支付操作");
                }
            }

        });

    }


    @Override
    public void onResume(Context context) {
                // The toolbar is built lazily with the first resuming activity and reused on later
                // resumes.
                if (toolBar == null) {
                    toolBar = new ToolBar((Activity) context, 2);
                }
                toolBar.show();
                // The custom view is hidden again on every resume.
                toolBar.setCustomViewVisibility(View.GONE);
                
    }


    @Override
    public void onPause(Context context) {
        toolBar.hide();
    }

    @Override
    public void onDestroy(Context context) {
        // Nulling after recycle makes the next onResume build a fresh toolbar.
        if (toolBar != null) {
            toolBar.recycle();
            toolBar = null;
        }
    }

    @Override
    public void setCallBackListener(SDKCallBackListener listener) {
        cbListener = listener;
    }



    /**
     * An inner class, so events can reach the outer listeners, dataInfo and mCurrentActivity.
     */
    class SDKEventListener implements OnPlatformEventListener {

        private Context mContext;

        public SDKEventListener(Context context) {
            mContext = context;
        }

        @Override
        public void onEventOccur(int eventCode, Bundle bundle) {
            // Any exception while handling an event is caught and printed, so it does not reach
            // the platform.
            try{
                //请求成功事件
                if(eventCode == 1){

                    // Event 1 supplies the User; its token and user name drive the server lookup,
                    // and an empty token fails with 1000.
                    User user = (User) bundle.getSerializable("extra_user");

                    String token = "";
                    String uid = "";

                    if(user != null){
                        token = user.getToken();
                        uid = user.getUserName();
                        Utils.debug(TAG, "username:" + user.getUserName());
                        Utils.debug(TAG,"nickname:"+user.getNickName());
                        // Only whether a token exists is logged, never its value.
                        Utils.debug(TAG,"token:"+(TextUtils.isEmpty(user.getToken()) ? "" : "***"));
                    }
                    if(!TextUtils.isEmpty(token)){
                        onGotUserInfoByToken(token, uid);
                    }else{
                        Utils.showLog(Utils.ERROE, TAG, "token is null");
                        if(loginListener != null){
                            loginListener.onFailture(1000, "token is null");
                        }
                    }

                    // The welcome dialog appears whether or not the token lookup started.
                    KGPlatform.showWelcomeDialog(mCurrentActivity);

                }
                //请求失败事件
                else if(eventCode == 2){
                    // Event 2 forwards the platform's error message as failure 1000.
                    String errorMsg = bundle.getString("extra_error_message");
                    if(loginListener != null){
                        loginListener.onFailture(1000, errorMsg);
                    }
                }
                //切换账号成功
                else if(eventCode == 3){
                    Log.d("demo","切换账号成功");
                    // Event 3 is forwarded to cbListener as 2006.
                    cbListener.onCallBack(2006, "用户切换账号");
                }
                //游戏侧需要重启
                else if(eventCode == 4){
                    Log.d("demo","即将重启游戏");
                }
                //游戏行为_注册成功
                else if(eventCode == 5){
                    Toast.makeText(mContext, "注册成功", Toast.LENGTH_SHORT).show();
                }
                //支付成功
                else if(eventCode == 6){
                    // Event 6 reuses the bundle from the last created order, switching Key to 2000
                    // and keeping its UserOrder.
                    dataInfo.putInt("Key", 2000);
                    if(payListener!=null){
                        payListener.onSuccess(dataInfo);
                    }
                }
                //退出sdk回到游戏
                else if(eventCode == 7){
                    // Event 7 only shows a toast whose text depends on whether a current user
                    // exists.
                    User user = KGPlatform.getCurrentUser();
                    if(user != null){
                        Toast.makeText(mContext, "退出sdk回到游戏", Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(mContext, "退出sdk回到游戏(还未登录)", Toast.LENGTH_SHORT).show();
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

}
