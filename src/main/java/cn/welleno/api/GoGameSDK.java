/*
 * Holds one process-wide facade over the platform implementation returned by SdkUtil.initSdk,
 * routing login, payment, account switching, role data, logout and activity lifecycle calls to it.
 * initSDK must run before getGoGameSDK or any instance method, because the instance and sdkapi are
 * only set there; sdkapi stays null if initSdk returns null, and login, pay and logout need it
 * non-null. Optional capabilities are found by instanceof checks on sdkapi against the MultiSDK*
 * interfaces, and calls the implementation does not support are skipped. Login state lives in
 * SdkUtil through setLogin and isLogin, while the last submitted UserInfo is kept here for the
 * callback-driven logout.
 */
package cn.welleno.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import cn.welleno.sdk.common.SdkUtil;
import cn.welleno.sdk.common.sdkInterface.MultiSDKCallBackInterface;
import cn.welleno.sdk.common.sdkInterface.MultiSDKDataInterface;
import cn.welleno.sdk.common.sdkInterface.MultiSDKInterface;
import cn.welleno.sdk.common.sdkInterface.MultiSDKLifeMangeInterface;
import cn.welleno.sdk.common.sdkInterface.MultiSDKOnIntentInterface;
import cn.welleno.sdk.common.sdkInterface.MultiSDKOnStopInterface;
import cn.welleno.sdk.common.sdkInterface.MultiSDKSwitchAccountInterface;
import cn.welleno.sdk.gosdk.dialog.CallBackListener;
import cn.welleno.sdk.gosdk.dialog.ShowNetErrorDialog;
import cn.welleno.sdk.gosdk.util.NetworkUtil;
import cn.welleno.sdk.gosdk.util.Utils;
import cn.welleno.sdk.gosdk.view.LoadingView;

/**
 * SDK业务逻辑实现类
 *
 */
public class GoGameSDK {
    /**
     * Implementation returned by SdkUtil.initSdk; its runtime type decides which optional calls
     * below are forwarded.
     */
    private MultiSDKInterface sdkapi;
    /**
     * Singleton, null until the first initSDK call and replaced on each later call.
     */
    private static GoGameSDK goGameSDK;
    /**
     * Time in milliseconds of the last exit-prompt toast, used by logout for its two-press window;
     * starts at 0, so the first press always shows the prompt.
     */
    private long mExitTime;
    private SdkUtil sdk;
    private static boolean DebugLog = true;// 是否打印调试日志

    public static final String TAG = "GoGameSDK";

    /**
     * 初始化SDK
     *
     * @param context
     * @param gameId
     * @param gameSecret
     */
    public static void initSDK(Context context, String gameId,
                               String gameSecret) {
        // Calling again builds a new SdkUtil and reinitializes, dropping the previous instance
        // together with the login state held in its SdkUtil.
        goGameSDK = new GoGameSDK(context, gameId, gameSecret);
    }

    public static GoGameSDK getGoGameSDK() {
        // Returns null rather than throwing, so a caller that runs before initSDK must handle
        // null.
        if (goGameSDK == null) {
            Utils.showLog(Utils.ERROE, TAG,
                    "getGoGameSDK() Error!goGameSDK is null!");
            return null;
        }
        return goGameSDK;
    }

    private GoGameSDK(Context context, String gameId, String gameSecret) {
        this.context = context;
        sdk = new SdkUtil(context);
        if (sdk != null) {
            sdkapi = sdk.initSdk(context, gameId, gameSecret);
            // The activation check runs only when a platform implementation was created; otherwise
            // sdkapi stays null.
            if (null != sdkapi) {
                Utils.showLog(Utils.DEBUG, TAG, "Init GoGameSDK Finish!");
                sdk.isGameActivation(context);
            }
        }
    }

    /**
     * 启动画面--请在主Activity的onCreate()内调用
     *
     * @param context
     */
    public void goGameStartPage(Context context) {
        LoadingView.luanch(context);
    }

    /**
     * 游戏登录
     *
     * @param context
     * @param listener
     */
    public void login(final Context context, final ResultListener listener) {
        if (listener != null) {
            Utils.showLog(Utils.DEBUG, TAG, "Game login");
            // The wrapper forwards success to the caller first, then marks SdkUtil as logged in,
            // which is the flag logout checks later.
            sdkapi.login(context, new ResultListener() {

                @Override
                public void onSuccess(Bundle dataInfo) {
                    Utils.showLog(Utils.DEBUG, TAG, "Game login onSuccess:" + dataInfo);
                    listener.onSuccess(dataInfo);
                    if (sdk != null) {
                        sdk.setLogin(true);
                    }
                }

                @Override
                public void onFailture(int code, String msg) {
                    Utils.showLog(Utils.DEBUG, TAG, "Game login onFailture:" + msg);
                    listener.onFailture(code, msg);
                }
            });
        } else {
            // With a null listener the message goes to Utils.showMsg and the platform login is
            // never started.
            Utils.showMsg(context,
                    "GoGameSDK Login Call Error!listener is null!");
        }

    }

    /**
     * Context captured at construction, used by the account-switch callback, which has no context
     * of its own.
     */
    private Context context;
    /**
     * Last UserInfo given to submitRoleData; null until then, and passed to gameLogout when the
     * platform reports an account switch.
     */
    private UserInfo userInfo;

    /**
     * 游戏支付
     *
     * @param context
     * @param payInfo
     * @param listener
     */
    public void pay(final Context context, final PayInfo payInfo,
                    final ResultListener listener) {
        Utils.showLog(Utils.DEBUG, TAG, "Game pay");
        if (listener == null) {
            Utils.showLog(Utils.ERROE, TAG,
                    "Call Pay Fail!ResultListener is Null!");
            return;
        }
        // checkPayInfo has already shown its own message, so the listener only gets the generic
        // code 2005.
        if (!checkPayInfo(context, payInfo)) {
            listener.onFailture(2005, "支付异常");
            return;
        }
        if(!NetworkUtil.isNetworkConnected(context)){
            // When offline a dialog offers a retry; tryAgain reruns the whole pay call, including
            // validation and this network check, so retrying while still offline reopens the
            // dialog.
            ShowNetErrorDialog dialog = new ShowNetErrorDialog(context, new CallBackListener() {

                @Override
                public void tryAgain() {
                    pay(context, payInfo, listener);
                }

            });
            dialog.show();
            return;
        }
        Utils.showLog(Utils.DEBUG, TAG,
                "ProductId:" + payInfo.getProductId());
        sdkapi.pay(context, payInfo, listener);

    }

    /**
     * 切换账号
     *
     * @param context
     * @param userInfo
     * @param listener
     */
    public void switchAccount(final Context context, UserInfo userInfo,
                              ResultListener listener) {
        if (sdk != null) {
            Utils.showLog(Utils.DEBUG, TAG, "GoGame switchAccount");
            // The game-side logout runs first with the caller's listener, then the platform's own
            // switchAccount, when supported, receives the same listener.
            sdk.gameLogout(context, userInfo, listener);
        }
        if (sdkapi instanceof MultiSDKSwitchAccountInterface) {
            ((MultiSDKSwitchAccountInterface) sdkapi).switchAccount(context, userInfo,
                    listener);
        }
    }

    /**
     * 设置回调监听，监听切换账号
     *
     * @param listener
     */
    public void setCallBackListener(final SDKCallBackListener listener) {
        if (listener != null) {
            // Without the callback interface the listener is not registered and nothing is logged.
            if (sdkapi instanceof MultiSDKCallBackInterface) {
                ((MultiSDKCallBackInterface) sdkapi)
                        .setCallBackListener(new SDKCallBackListener() {

                            @Override
                            public void onCallBack(int code, String msg) {
                                if (sdk != null) {
                                    // Uses the stored context and the last submitted userInfo,
                                    // with no listener for the logout itself, and only then
                                    // notifies the game's listener.
                                    sdk.gameLogout(context, userInfo, null);
                                }
                                listener.onCallBack(code, msg);
                                Utils.showLog(Utils.DEBUG, TAG,
                                        "GoGame SDKCallBack to switch Account!");

                            }
                        });
            }

        } else
            Utils.showLog(Utils.DEBUG, TAG, "SDKCallBackListener is Null!");
    }

    /**
     * 提交玩家信息
     *
     * @param context
     * @param userInfo
     */
    public void submitRoleData(Context context, UserInfo userInfo) {
        // userInfo is dereferenced on the next line, so callers must pass a non-null value.
        Utils.debug(null, "submitRoleData!userInfo is null?"
                + (userInfo == null));
        Utils.showPriLog(Utils.DEBUG, TAG, "submitRoleData:"
                + userInfo.toString());
        this.userInfo = userInfo;
        // Platform role reporting takes precedence; SdkUtil.submitData is the fallback when the
        // implementation lacks MultiSDKDataInterface.
        if (sdkapi instanceof MultiSDKDataInterface) {
            ((MultiSDKDataInterface) sdkapi).submitRoleData(context, userInfo);
        } else {
            sdk.submitData(context, userInfo);
        }

    }

    /**
     * 在游戏Activity的onResume()内调用
     *
     * @param context
     */
    public void onResume(Context context) {
        Utils.showLog(Utils.DEBUG, TAG, "onResume");
        // Forwarded only when the implementation supports lifecycle management; otherwise this
        // call only logs.
        if (sdkapi instanceof MultiSDKLifeMangeInterface) {
            ((MultiSDKLifeMangeInterface) sdkapi).onResume(context);
        }

    }

    /**
     * 在游戏Activity的onPause()内调用
     *
     * @param context
     */
    public void onPause(Context context) {
        Utils.showLog(Utils.DEBUG, TAG, "onPause");
        if (sdkapi instanceof MultiSDKLifeMangeInterface) {
            ((MultiSDKLifeMangeInterface) sdkapi).onPause(context);
        }
    }

    /**
     * 在游戏Activity的onDestroy()内调用
     *
     * @param context
     */
    public void onDestroy(Context context) {
        Utils.showLog(Utils.DEBUG, TAG, "onDestroy");
        if (sdkapi instanceof MultiSDKLifeMangeInterface) {
            ((MultiSDKLifeMangeInterface) sdkapi).onDestroy(context);
        }
    }

    /**
     * 在游戏Activity的onStart()内调用
     *
     * @param context
     */
    public void onStart(Context context) {
        Utils.showLog(Utils.DEBUG, TAG, "onStart");
        // onStart belongs to MultiSDKOnStopInterface together with onStop, not to the lifecycle
        // interface used by onResume, onPause and onDestroy.
        if (sdkapi instanceof MultiSDKOnStopInterface) {
            ((MultiSDKOnStopInterface) sdkapi).onStart(context);
        }
    }

    /**
     * 在游戏Activity的onStop()内调用
     *
     * @param context
     */
    public void onStop(Context context) {
        Utils.showLog(Utils.DEBUG, TAG, "onStop");

        if (sdkapi instanceof MultiSDKOnStopInterface) {
            ((MultiSDKOnStopInterface) sdkapi).onStop(context);
        }
    }

    /**
     * 退出--在游戏Activity的onKeyDown()内调用
     *
     * @param context
     * @param userInfo
     * @param listener
     */
    public void logout(final Context context, final UserInfo userInfo,
                       final ResultListener listener) {
        // A logged-in user goes through the platform logout; its callback, whatever code it
        // carries, runs the game logout with the caller's listener and then clears the login flag.
        if (userInfo != null && sdk != null && sdk.isLogin()) {
            sdkapi.logout(context, userInfo, new SDKCallBackListener() {

                @Override
                public void onCallBack(int code, String msg) {
                    sdk.gameLogout(context, userInfo, listener);
                    sdk.setLogin(false);
                }

            });
        } else {
            // Otherwise a two-press exit: a press more than 2000 ms after the last prompt shows
            // the toast and restarts the window; e.g. a prompt at t=10000 followed by a press at
            // t=11500 falls inside the window and reaches the 2008 failure.
            if (System.currentTimeMillis() - mExitTime > 2000) {
                Toast.makeText(context, "再按一次退出游戏", Toast.LENGTH_SHORT)
                        .show();
                mExitTime = System.currentTimeMillis();
            } else {
                // This path is the only use of listener when not logged in, so it must be non-null
                // by the second press.
                listener.onFailture(2008, "用户退出异常");
            }

        }

    }

    /**
     * 检测支付数据是否合法
     *
     * @param context
     * @param payInfo
     * @return
     */
    public boolean checkPayInfo(Context context, PayInfo payInfo) {

        // Checks run in order and stop at the first failure, each showing its own message; only
        // the final price branch returns true.
        if (payInfo.getUserInfo() == null) {
            Utils.showMsg(context,
                    "Call Go Pay method fail!\n  UserInfo object is null!");
        } else if (payInfo.getUserInfo().getUserId() == null) {
            Utils.showMsg(context, "Call Go Pay method fail!\n  Userid is null!");
        } else if (payInfo.getProductId() == null) {
            Utils.showMsg(context,
                    "Call Go Pay method fail!\n  Productid is null!");
        } else if (payInfo.getProductName() == null) {
            Utils.showMsg(context,
                    "Call Go Pay method fail!\n  ProductName is null!");
        } else if (payInfo.getProductMsg() != null
                && payInfo.getProductMsg().length() > 30) {

            Toast.makeText(context, "商品简介过长，不能大于30字", Toast.LENGTH_SHORT).show();

        } else {
            // Amount is boxed, so a null price is its own failure; e.g. 0.005 fails the 0.01 floor
            // while 0.01 passes.
            Double price = payInfo.getAmount();
            if (price != null) {

                if (price < 0.01) {
                    Toast.makeText(context, "商品单价不能小于0.01个元", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    UserInfo userInfo = payInfo.getUserInfo();
                    // On success the buyer's balance, VIP level and grade are logged before
                    // returning true.
                    Utils.showLog(Utils.DEBUG, TAG,
                            "UserInfo(balance=" + userInfo.getBalance()
                                    + ",vipLevel=" + userInfo.getVipLevel()
                                    + ",grade=" + userInfo.getGame_grade());
                    return true;
                }

            } else
                Toast.makeText(context, "商品单价不能为空", Toast.LENGTH_SHORT).show();

        }

        return false;
    }

    public static boolean isDebugLog() {
        // Static flag, true by default, not tied to the singleton instance.
        return DebugLog;
    }

    public static void setDebugLog(boolean isDebugLog) {
        DebugLog = isDebugLog;
    }

    /**
     * Exposes the SdkUtil so callers can reach its login flag and helpers directly.
     */
    public SdkUtil getSdk() {
        return sdk;
    }

    /**
     * @param intent<br>在游戏Activity的onNewIntent()内调用
     */
    public void onIntent(Intent intent) {
        // Forwarded only to implementations of MultiSDKOnIntentInterface; for any other
        // implementation the intent is ignored.
        if (sdkapi instanceof MultiSDKOnIntentInterface) {
            ((MultiSDKOnIntentInterface) sdkapi).onIntent(intent);
        }
    }
}
