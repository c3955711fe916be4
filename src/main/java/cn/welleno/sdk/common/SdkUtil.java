/*
 * Wraps one game's link to a back-end SDK and to its own service: the constructor loads
 * sdk.properties, and initSdk turns those settings plus the given app id and key into a ConfigInfo
 * and picks the platform adapter that its usesdk number selects. The other calls read the
 * configInfo that initSdk stores, so initSdk must run first and must have produced a config.
 * gameLogout sends a logout request with a bounded retry, isGameActivation and gameActivation send
 * a one-time activation flagged in shared preferences, and submitData posts the user's profile and
 * device details. goSdkTask is shared by activation and submitData, and tryTimes counts logout
 * retries across calls.
 */
package cn.welleno.sdk.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import cn.welleno.api.ResultListener;
import cn.welleno.api.UserInfo;
import cn.welleno.sdk.common.sdkInterface.MultiSDKInterface;
import cn.welleno.sdk.common.task.UserLogoutListener;
import cn.welleno.sdk.common.task.UserLogoutTask;
import cn.welleno.sdk.gosdk.GoGame;
import cn.welleno.sdk.gosdk.bean.UserInfoBean;
import cn.welleno.sdk.gosdk.dialog.CallBackListener;
import cn.welleno.sdk.gosdk.dialog.ShowNetErrorDialog;
import cn.welleno.sdk.gosdk.task.GoSDKListener;
import cn.welleno.sdk.gosdk.task.GoSDKTask;
import cn.welleno.sdk.gosdk.util.NetworkUtil;
import cn.welleno.sdk.gosdk.util.SPUtil;
import cn.welleno.sdk.gosdk.util.Utils;
import cn.welleno.sdk.multisdk.Amigo.AmigoGame;
import cn.welleno.sdk.multisdk.HTC.HTCGame;
import cn.welleno.sdk.multisdk.MSDK.MSDKGame;
import cn.welleno.sdk.multisdk.Nduo.NduoGame;
import cn.welleno.sdk.multisdk.W3899.W3899Game;
import cn.welleno.sdk.multisdk._360.Game_360;
import cn.welleno.sdk.multisdk.aimei.AimeiGame;
import cn.welleno.sdk.multisdk.baidu.BaiDuGame;
import cn.welleno.sdk.multisdk.ccPay.CCPayGame;
import cn.welleno.sdk.multisdk.coolcloud.CoolcloudGame;
import cn.welleno.sdk.multisdk.dcn.DcnGame;
import cn.welleno.sdk.multisdk.gfan.GfanGame;
import cn.welleno.sdk.multisdk.go2324.Go2324Game;
import cn.welleno.sdk.multisdk.guopan.GuopanGame;
import cn.welleno.sdk.multisdk.huawei.HuaweiGame;
import cn.welleno.sdk.multisdk.kaopu.KaopuGame;
import cn.welleno.sdk.multisdk.kugou.KugouGame;
import cn.welleno.sdk.multisdk.lenovo.LenovoGame;
import cn.welleno.sdk.multisdk.liebao.LiebaoGame;
import cn.welleno.sdk.multisdk.litian.LitianGame;
import cn.welleno.sdk.multisdk.m4399.M4399Game;
import cn.welleno.sdk.multisdk.meizu.MeizuGame;
import cn.welleno.sdk.multisdk.mi.MIGame;
import cn.welleno.sdk.multisdk.mumayi.MumayiGame;
import cn.welleno.sdk.multisdk.nz.NZGame;
import cn.welleno.sdk.multisdk.oppo.OppoGame;
import cn.welleno.sdk.multisdk.pengyouwan.PengyouwanGame;
import cn.welleno.sdk.multisdk.pptv.PPTVGame;
import cn.welleno.sdk.multisdk.shouyou19.Shouyou19Game;
import cn.welleno.sdk.multisdk.snail.SnailGame;
import cn.welleno.sdk.multisdk.sogou.sogouGame;
import cn.welleno.sdk.multisdk.uc.UCGame;
import cn.welleno.sdk.multisdk.umi.UmiGame;
import cn.welleno.sdk.multisdk.vivo.VivoGame;
import cn.welleno.sdk.multisdk.wdj.WDJGame;
import cn.welleno.sdk.multisdk.xmw.XMWGame;
import cn.welleno.sdk.multisdk.youku.YoukuGame;
import cn.welleno.sdk.multisdk.yyh.YYHGame;
import cn.welleno.sdk.multisdk.zhuoyi.ZhuoyiGame;

import java.util.Properties;

public class SdkUtil
{
    /**
     * Log tag passed to every Utils.showLog call in this class.
     */
    public static final String TAG = "GoGameSDK";

    /**
     * Name of the properties file read in the constructor and handed to ConfigInfo.initConfigBean.
     */
    private static final String proFile = "sdk.properties";
    /** 初始化配置信息 **/
    private ConfigInfo configInfo;
    /**
     * Settings loaded once at construction; initSdk reads them again on each call.
     */
    private Properties pro;

    /**
     * Cleared by gameLogout before and after its request; otherwise changed only through setLogin.
     */
    private boolean isLogin;
    /**
     * Kept from the constructor, but the methods below use the context passed to them instead.
     */
    private Context context;

    /**
     * Number of logout retries made so far after error -101; it goes back to 0 on success or when
     * the retries give up.
     */
    private int tryTimes = 0;

    /**
     * Created lazily and reused by gameActivation and submitData, so both send through one task
     * instance.
     */
    private GoSDKTask goSdkTask;
    /**
     * Rebuilt on every submitData call from the config, the user and the device.
     */
    private UserInfoBean userInfoBean;
    /**
     * Rebuilt on every gameActivation call; holds the signed activation payload.
     */
    private SdkBaseInfo goSdkInfo;
    /**
     * Holds the logout request in flight and is set back to null once it finishes or gives up.
     */
    private UserLogoutTask userLogoutTask;

    public SdkUtil(Context context)
    {
        this.context = context;
        // Loads sdk.properties once, so a later change to the file is not picked up by this
        // instance.
        this.pro = Utils.getProperties(context, proFile);
    }

    /**
     * 根据sdk.properties文件初始化Sdk基本信息initConfigBean
     */
    public MultiSDKInterface initSdk(Context context, String appId, String appKey)
    {
        // Stays null when the config cannot be built or usesdk matches no case, and callers
        // receive that null.
        MultiSDKInterface sdkapi = null;

        // 初始化configBase
        configInfo = ConfigInfo.initConfigBean(context, pro, appId, appKey);

        if (configInfo != null)
        {
            // Maps the integer usesdk setting to one adapter, e.g. 1 gives GoGame, which alone is
            // built without a Context, and 12 gives MIGame; values outside 1 to 41 fall through
            // with no default.
            switch (configInfo.getUsesdk())
            {
            // GoGame
                case 1:
                    sdkapi = new GoGame(configInfo);
                    break;
                // 百度SDK
                case 2:
                    sdkapi = new BaiDuGame(context, configInfo);
                    break;
                // 360SDK
                case 3:
                    sdkapi = new Game_360(context, configInfo);
                    break;
                // UCSDK
                case 4:
                    sdkapi = new UCGame(context, configInfo);
                    break;
                // OPPO
                case 5:
                    sdkapi = new OppoGame(context, configInfo);
                    break;
                // dcn
                case 6:
                    // Cases 6 and 8 get their adapter from a newInstance factory rather than a
                    // constructor.
                    sdkapi = DcnGame.newInstance(context, configInfo);
                    break;
                // NZ
                case 7:
                    sdkapi = new NZGame(context, configInfo);
                    break;
                // WDJ
                case 8:
                    sdkapi = WDJGame.newInstance(context, configInfo);
                    break;
                // meizu
                case 9:
                    sdkapi = new MeizuGame(context, configInfo);
                    break;
                // huawei
                case 10:
                    sdkapi = new HuaweiGame(context, configInfo);
                    break;
                // coolcloud
                case 11:
                    sdkapi = new CoolcloudGame(context, configInfo);
                    break;
                // MI
                case 12:
                    sdkapi = new MIGame(context, configInfo);
                    break;
                // pptv
                case 13:
                    sdkapi = new PPTVGame(context, configInfo);
                    break;
                // go2324
                case 14:
                    sdkapi = new Go2324Game(context, configInfo);
                    break;
                // UC
                case 15:
                    sdkapi = new UCGame(context, configInfo);
                    break;
                //AMIgo 
                case 16:
                    sdkapi = new AmigoGame(context, configInfo);
                    break;
                //优酷
                case 17:
                    sdkapi = new YoukuGame(context, configInfo);
                    break;
                //vivo
                case 18:
                    sdkapi = new VivoGame(context, configInfo);
                    break;
                //CCPay
                case 19:
                    sdkapi = new CCPayGame(context, configInfo);
                    break;
                //LENOVO
                case 20:
                    sdkapi = new LenovoGame(context, configInfo);
                    break;
                //HTC
                case 21:
                    sdkapi = new HTCGame(context, configInfo);
                    break;
                //YYH
                case 22:
                    sdkapi = new YYHGame(context, configInfo);
                    break;
                //机锋
                case 23:
                    sdkapi = new GfanGame(context, configInfo);
                    break;
                //木蚂蚁
                case 24:
                    sdkapi = new MumayiGame(context, configInfo);
                    break;
                //umi
                case 25:
                    sdkapi = new UmiGame(context, configInfo);
                    break;
                //4399
                case 26:
                    sdkapi = new M4399Game(context, configInfo);
                    break;
                //msdk
                case 27:
                    sdkapi = new MSDKGame(context, configInfo);
                    break;
                // 酷狗
                case 28:
                    sdkapi = new KugouGame(context, configInfo);
                    break;
                // 搜狗
                case 29:
                    sdkapi = new sogouGame(context, configInfo);
                    break;
                // 靠谱
                case 30:
                    sdkapi = new KaopuGame(context, configInfo);
                    break;
                // snail
                case 31:
                    sdkapi = new SnailGame(context, configInfo);
                    break;
                // 猎豹
                case 32:
                    sdkapi = new LiebaoGame(context, configInfo);
                    break;
                // 艾美
                case 33:
                    sdkapi = new AimeiGame(context, configInfo);
                    break;
                // 19游戏
                case 34:
                    sdkapi = new Shouyou19Game(context, configInfo);
                    break;
                // 卓易
                case 35:
                    sdkapi = new ZhuoyiGame(context, configInfo);
                    break;
                // 果盘
                case 36:
                    sdkapi = new GuopanGame(context, configInfo);
                    break;
                // xmw
                case 37:
                    sdkapi = new XMWGame(context, configInfo);
                    break;
                // litian(力天)
                case 38:
                    sdkapi = new LitianGame(context, configInfo);
                    break;    
                // nduo(N多)
                case 39:
                    sdkapi = new NduoGame(context, configInfo);
                    break; 
                // W3899 
                case 40:
                    sdkapi = new W3899Game(context, configInfo);
                	break;
                // pengyouwan (朋友玩)
                case 41:
                    sdkapi = new PengyouwanGame(context, configInfo);
                	break;
            }
        }
        return sdkapi;
    }

    /**
     * 游戏注销
     */
    public synchronized void gameLogout(final Context context, final UserInfo userInfo, final ResultListener listener)
    {
        if (userInfo == null)
        {
            Utils.showLog(Utils.ERROE, TAG, "调用退出登录异常！\n userInfo is null!");
            if (listener != null)
                listener.onFailture(2008, "用户退出异常");
        }
        else if (userInfo.getUserId() == null)
        {
            Utils.showLog(Utils.ERROE, TAG, "调用退出登录异常！\n user id is null!");
            if (listener != null)
                listener.onFailture(2008, "用户退出异常");
        }
        else
        {
            // Marked logged out before the request runs, so isLogin is false even if the request
            // then fails.
            isLogin = false;
            if (!NetworkUtil.isNetworkConnected(context))
            {
                // With no network, nothing is sent; the dialog's tryAgain runs the whole method
                // again with the same arguments and leaves tryTimes as it is.
                ShowNetErrorDialog dialog = new ShowNetErrorDialog(context, new CallBackListener()
                {

                    @Override
                    public void tryAgain()
                    {
                        gameLogout(context, userInfo, listener);
                    }
                });
                dialog.show();
            }
            else
            {
                // 请求back端注销
                Utils.showLog(Utils.DEBUG, TAG, "GoGame logouting...");
                // Each attempt makes a new task and replaces any earlier reference held here.
                userLogoutTask = UserLogoutTask.newInstance();
                userLogoutTask.doRequest(context, configInfo, userInfo, new UserLogoutListener()
                {

                    @Override
                    public void onFinish(int code, String msg)
                    {
                        // onFinish reports success to the listener whatever code and msg the
                        // server returns.
                        isLogin = false;
                        Utils.showLog(Utils.DEBUG, TAG, "GoGame logout success!");
                        if (listener != null)
                        {
                            listener.onSuccess(null);
                        }
                        // Resetting here lets a later logout get its full retry budget again.
                        tryTimes = 0;
                        userLogoutTask = null;
                    }

                    @Override
                    public void onFail(int netErrorCode, String netErrorMsg)
                    {
                        // 网络数据错误时最多重试三次
                        if (netErrorCode == -101 && tryTimes <= 2)
                        {
                            gameLogout(context, userInfo, listener);
                            tryTimes++;
                        }
                        else
                        {
                            // Any error other than -101, or -101 once the retries are used up,
                            // ends here with failure code 2008.
                            tryTimes = 0;
                            userLogoutTask = null;
                            if (listener != null)
                                listener.onFailture(2008, "用户退出异常");
                        }
                    }
                });
            }
        }
    }

    /**
     * 检查游戏是否已激活，未激活则请求激活
     */
    public void isGameActivation(Context context)
    {
        // Reads the "code" entry that gameActivation writes to the INSTALLATION preferences; any
        // stored value counts as activated.
        SharedPreferences sp = SPUtil.getSysShare(context, "INSTALLATION");
        String code = sp.getString("code", null);
        if (code == null)
        { // 如果用户之前没有激活游戏--请求激活
            Utils.showLog(Utils.DEBUG, TAG, "Game is not activated,Activate it now");
            // Sends the request only while no code is stored, so once activation succeeds later
            // launches skip it.
            gameActivation(context);
        }
        else
        { // 之前已激活
            Utils.showLog(Utils.DEBUG, TAG, "Game has been activated");
        }
    }

    /**
     * 游戏激活
     * 
     * @param context
     *            上下文信息
     */
    public void gameActivation(final Context context)
    {
        if (goSdkTask == null)
        {
            goSdkTask = GoSDKTask.newInstance();
        }
        goSdkInfo = new SdkBaseInfo(configInfo.getGoAppid(), configInfo.getChannelId(), String.valueOf(configInfo
                .getUsesdk()));
        // Signs the payload with the "Login" label and the app key, using SdkBaseInfo's MD5
        // method.
        goSdkInfo.MD5("Login", configInfo.getGoAppKey());
        String url = "http://i.sdkvendor.example/interface_v2.php?c=IGoGame&m=IGameActivation";
        String jsonData = goSdkInfo.toJson().toString();
        goSdkTask.doRequest(context, url, jsonData, new GoSDKListener()
        {

            @Override
            public void onGameActivation(int code, String msg)
            {
                // Only code 1 stores the flag, as the string "1". Code 2 shows a message saying
                // the app id or key was not authorised, and any other code does nothing, so the
                // next isGameActivation call asks again.
                if (code == 1)
                {
                    SPUtil.saveSysMap(context, "INSTALLATION", "code",
                            String.valueOf(code));
                    Utils.showLog(Utils.DEBUG, TAG, "成功激活游戏");
                }
                else if (code == 2)
                {
                    Utils.showMsg(context, "APP激活失败！您的APP未授权！请检查APPID与APPKEY！");
                }
            }

            @Override
            public void onGotFail(int netErrorCode, String netErrorMsg)
            {
            }
        });
    }

    /**
     * 提交手机设备信息
     * 
     * @param context
     *            上下文
     * @param userInfo
     *            用户信息
     */
    public void submitData(Context context, UserInfo userInfo)
    {
        Utils.showLog(Utils.DEBUG, TAG, "GoGame submitData");
        // 检查网络环境
        if (!NetworkUtil.isNetworkConnected(context))
        {
            Utils.showLog(Utils.ERROE, TAG, "submitData fail！network not connect!");
            return;
        }
        // 检查传入的用户信息
        if (userInfo == null)
        {
            Utils.showLog(Utils.ERROE, TAG, "submitData fail！userInfo is null!");
            return;
        }

        if (goSdkTask == null)
        {
            goSdkTask = GoSDKTask.newInstance();
        }

        userInfoBean = new UserInfoBean(configInfo.getGoAppid(), configInfo.getChannelId(), String.valueOf(configInfo
                .getUsesdk()));
        userInfoBean.setUserId(userInfo.getUserId());
        // A null nickname is sent as "Default". Grade and zone id go through String.valueOf, and
        // the other fields are copied unchanged.
        userInfoBean.setNickName(userInfo.getNickName() == null ? "Default" : userInfo.getNickName());
        userInfoBean.setGame_grade(String.valueOf(userInfo.getGame_grade()));
        userInfoBean.setZoneId(String.valueOf(userInfo.getZoneId()));
        userInfoBean.setZoneName(userInfo.getZoneName());
        // Signs with the "SUBMITDATA" label and the app key before the device fields below are
        // set.
        userInfoBean.MD5("SUBMITDATA", configInfo.getGoAppKey());

        // IMEI
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The phone identifiers come from TelephonyManager and may be null; they are passed to the
        // bean unchanged.
        String imei = tm.getDeviceId();
        // IMSI
        String imsi = tm.getSubscriberId();
        // ICCID
        String iccid = tm.getSimSerialNumber();

        // MAC地址
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        // The MAC address is taken from the current Wi-Fi connection info.
        String macAddr = info.getMacAddress();
        // 手机品牌及型号
        String brand = Build.BRAND;
        String model = Build.MODEL;

        // 屏幕分辩率
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();
        // Resolution is sent as width:height in pixels, e.g. a 1080 by 1920 display gives
        // "1080:1920".
        String screen = screenWidth + ":" + screenHeight;
        // 操作系统
        String os = Build.VERSION.RELEASE;

        userInfoBean.setImei(imei);
        userInfoBean.setImsi(imsi);
        userInfoBean.setIccid(iccid);
        userInfoBean.setMacAddr(macAddr);
        userInfoBean.setBrand(brand);
        userInfoBean.setModel(model);
        userInfoBean.setScreen(screen);
        userInfoBean.setOs(os);

        String url = "https://i.sdkvendor.example/interface_v2.php?c=IGoGame&m=ISaveGameInfo";
        // Serialised only after every setter has run, so the request carries the device fields as
        // well.
        String jsonData = userInfoBean.toJsonStr();
        goSdkTask.doRequest(context, url, jsonData, new GoSDKListener()
        {

            @Override
            public void onGameActivation(int code, String msg)
            {
                // Both callbacks cancel the shared task before logging. Success is logged only for
                // code 1, and nothing is reported to a caller either way.
                goSdkTask.doCanel();
                if (code == 1)
                {
                    Utils.showLog(Utils.DEBUG, TAG, "SubmitData Success!code=" + code + ",msg=" + msg);
                }
                else
                {
                    Utils.showLog(Utils.ERROE, TAG, "SubmitData is Fail!code=" + code + ",msg=" + msg);
                }
            }

            @Override
            public void onGotFail(int netErrorCode, String netErrorMsg)
            {
                goSdkTask.doCanel();
                Utils.showLog(Utils.ERROE, TAG, "SubmitData is Fail!netErrorCode=" + netErrorCode + ",netErrorMsg=" + netErrorMsg);
            }
        });
    }

    /**
     * Starts false and turns false again in gameLogout; this class never sets it true except
     * through setLogin.
     */
    public boolean isLogin()
    {
        return isLogin;
    }

    public void setLogin(boolean isLogin)
    {
        this.isLogin = isLogin;
    }

    public int getTryTimes()
    {
        return tryTimes;
    }

    /**
     * Lets a caller reset or seed the logout retry count that the onFail check compares with 2.
     */
    public void setTryTimes(int tryTimes)
    {
        this.tryTimes = tryTimes;
    }
}
