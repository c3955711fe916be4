/*
 * Connects the PPTV login and pay agent to the game's common SDK interface. The constructor
 * initialises the agent. login opens the PPTV login screen, and loginToGoServer then exchanges the
 * returned session id and bound user name with the game server, reporting to the listener that
 * login stored. pay first asks the game server for an order number and reports it to the caller,
 * then payToSDK opens the PPTV pay screen from the context that pay saved. The zone sent to PPTV
 * comes from the role data last passed to submitRoleData.
 */
package cn.welleno.sdk.multisdk.pptv;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import cn.welleno.api.GoGameSDK;
import cn.welleno.api.PayInfo;
import cn.welleno.api.ResultListener;
import cn.welleno.api.SDKCallBackListener;
import cn.welleno.api.UserInfo;
import cn.welleno.sdk.common.ConfigInfo;
import cn.welleno.sdk.common.SdkUserInfo;
import cn.welleno.sdk.common.sdkInterface.MultiSDKDataInterface;
import cn.welleno.sdk.common.sdkInterface.MultiSDKInterface;
import cn.welleno.sdk.common.task.GotPayOrderTask;
import cn.welleno.sdk.common.task.GotUserInfoTask;
import cn.welleno.sdk.common.task.UserInfoListener;
import cn.welleno.sdk.gosdk.dialog.ShowLogoutDialog;
import cn.welleno.sdk.gosdk.task.PayInfoListener;
import cn.welleno.sdk.gosdk.util.ResUtil;
import cn.welleno.sdk.gosdk.util.SPUtil;
import cn.welleno.sdk.gosdk.util.Utils;

import com.pptv.vassdk.agent.PptvVasAgent;
import com.pptv.vassdk.agent.listener.LoginListener;
import com.pptv.vassdk.agent.listener.PayListener;
import com.pptv.vassdk.agent.model.LoginResult;
import com.pptv.vassdk.agent.model.PayResult;
import com.pptv.vassdk.agent.utils.CfgUtil;

public class PPTVGame implements MultiSDKInterface,MultiSDKDataInterface {

	private Context context;
	private ConfigInfo configInfo;
	/**
	 * Created on the first server login and reused for every later one.
	 */
	private GotUserInfoTask userInfoTask;
	/**
	 * Created on the first payment and reused for every later one.
	 */
	private GotPayOrderTask payTask;
	/**
	 * Set by login and read by loginToGoServer, so a server login result goes to the listener of
	 * the latest login call.
	 */
	private ResultListener listener;
	public static final String TAG = "GameSDK_PPTV";
	private UserInfo userInfo = new UserInfo();// 提交角色数据前区服为0

	/**
	 * 获取游戏平台接口实例
	 */
	public PPTVGame(Context context, ConfigInfo configInfo) {
		super();
		// 游戏全局上下文
		this.context = context;
		// 保存游戏配置信息供其他接口使用
		this.configInfo = configInfo;
		// Runs during construction, so the agent is set up before any login or pay call on this
		// object.
		initPPTVSDK();
	}

	/**
	 * 初始化PPTV SDK
	 */
	public void initPPTVSDK() {
		Utils.Log(TAG, "initPPTVSDK");

		// 初始化接口
		PptvVasAgent.init(context, configInfo.getAppid(), true, "", "");

		// 设置游戏币币种
		// 设置游戏币与人民币的汇率
		CfgUtil.setCurrencyName(configInfo.getCurrencyName());
		CfgUtil.setCurrencyRate(configInfo.getCurrencyRate());

		// 设置平台调试日志
		PptvVasAgent.setDebugMode(ConfigInfo.isDebug());

	}

	@Override
	public void login(Context cxt, final ResultListener listener) {

		Utils.Log(TAG, "PPTV login");
		// 登录结果在loginToGoServer中回调
		this.listener = listener;

		// The context must be an Activity, otherwise this cast throws ClassCastException.
		PptvVasAgent.startLoginActivity((Activity) cxt,
				new LoginListener() {

					@Override
					public void onLoginSuccess(LoginResult loginResult) {
						Utils.Log(TAG, " --onLoginSuccess");

						Utils.warn(TAG, "登陆返回数据:\n" + loginResult.toJsonString());

						// The PPTV session id and bound user name become the sid and uin sent to
						// the game server.
						String sid = loginResult.getSessionId();
						String bindName = loginResult.getBindUsrName();

						loginToGoServer(sid, bindName);

					}

					@Override
					public void onLoginCancel() {
						Utils.Log(TAG, " --onLoginCancel");
						// A cancel reports 1001 directly and makes no server request.
						listener.onFailture(1001, "用户取消登录");
					}

				});
	}

	@Override
	public void pay(final Context cxt, final PayInfo payInfo,
			final ResultListener listener) {

		Utils.Log(TAG, "PPTV pay");
		// Saved because payToSDK launches the pay screen from this field, not from an argument.
		this.context = cxt;// 支付界面须由游戏Activity启动

		if (payTask == null) {
			payTask = GotPayOrderTask.newInstance();
		}

		payTask.doRequest(cxt, configInfo, payInfo, new PayInfoListener() {
					@Override
					public void onGotOrderNumber(final String order_number) {

						// A non-null order number is reported at once with Key 2001 and UserOrder,
						// before the PPTV pay screen opens, so the same listener can get onSuccess
						// again when payment ends.
						if (order_number != null) {
							final Bundle dataInfo = new Bundle();
							dataInfo.putInt("Key", 2001);
							dataInfo.putString("UserOrder",
									order_number);
							listener.onSuccess(dataInfo);

							Utils.showMsg(cxt, "成功创建订单！订单编号为 "
									+ order_number);

							payToSDK(payInfo, order_number, dataInfo, listener);
						} else {
							// With a null order number only a toast is shown; the listener gets
							// neither success nor failure.
							Utils.showMsg(cxt, "创建订单失败，请稍后重试");

						}
					}

					@Override
					public void onGotFail(int statusCode, String result) {
						Utils.showMsg(cxt, "支付失败！code= " + statusCode
								+ ",msg=" + result);
						// An order-request failure uses 2004, the same code payToSDK sends when
						// PPTV reports a failed payment.
						listener.onFailture(2004,
								"用户未完成支付操作");
					}
		});
	}

	@Override
	public void logout(Context cxt, UserInfo userInfo, SDKCallBackListener listener) {
		Utils.Log(TAG, "PPTV logout");

			// Logout only shows the shared logout dialog, which receives the callback listener.
			final ShowLogoutDialog logDialog = new ShowLogoutDialog(cxt,
					listener);
			logDialog.show();

	}

	@Override
	public void submitRoleData(Context cxt, UserInfo userInfo) {
		
		// Kept so payToSDK can send its zone id; until this runs, the default UserInfo created
		// with the field is used.
		this.userInfo = userInfo;		
		// The role data is also forwarded to the common GoGameSDK instance.
		GoGameSDK.getGoGameSDK().getSdk().submitData(cxt, userInfo);
	}

	/**
	 * Uses the context and listener fields, so it relies on login having stored the listener
	 * first.
	 */
	public void loginToGoServer(String sid, String uin) {
		if (userInfoTask == null) {
			userInfoTask = GotUserInfoTask.newInstance();
		}

		userInfoTask.doRequest(context, configInfo, sid, uin,
				new UserInfoListener() {

					@Override
					public void onGotUserInfo(final SdkUserInfo sdkUser) {
						// A null or invalid user is handled like a failed request: code 1000 with
						// the get_user_fail resource text.
						if (sdkUser != null && sdkUser.isValid()) {

							Utils.showPriLog(
									Utils.DEBUG,
									TAG,
									"登录成功！返回,PPTV UserID:"
											+ sdkUser.getUserId()
											+ ",GoUserID:"
											+ sdkUser.getGoUserId());

							// The server login time is saved through SPUtil in the INSTALLATION
							// map under the LogTime key.
							SPUtil.saveSysMap(context, "INSTALLATION","LogTime", sdkUser.getLoginTime());
							
							// Success passes the game-server account and user id, not the PPTV
							// ids.
							Bundle dataInfo = new Bundle();
							dataInfo.putString("Account",
									sdkUser.getGoUserAccount());
							dataInfo.putString("UserId",
									sdkUser.getGoUserId());
							listener.onSuccess(dataInfo);

						} else {
							listener.onFailture(1000,
									ResUtil.getResStr(context, "get_user_fail"));
						}
					}

					@Override
					public void onGotFail(int statusCode, String msg) {
						listener.onFailture(1000,
								ResUtil.getResStr(context, "get_user_fail"));
					}
		});
	}

	/**
	 * 调用PPTV支付
	 * 
	 * @param payInfo
	 * @param order_number
	 * @param dataInfo
	 * @param aListener
	 */
	public void payToSDK(final PayInfo payInfo, final String order_number,
			final Bundle dataInfo, final ResultListener aListener) {

		// PPTV's three outcomes map onto the caller's listener: success and finish each send
		// onSuccess with the same Bundle, whose Key is still 2001, and failure sends 2004.
		PayListener pl = new PayListener() {

			@Override
			public void onPaySuccess(PayResult result) {
				Utils.debug(TAG, "pptv onPaySuccess:result="
						+ result.getMessage());// 结果信息
				aListener.onSuccess(dataInfo);
			}

			@Override
			public void onPayFinish() {
				Utils.debug(TAG, "pptv onPayFinish");
				aListener.onSuccess(dataInfo);
			}

			@Override
			public void onPayFail(PayResult result) {
				Utils.debug(TAG, "pptv onPayFail:result="
						+ result.getMessage());// 结果信息
				aListener.onFailture(2004, "支付失败");
			}
		};
		// 启动支付UI
		PptvVasAgent.startPayActivity((Activity) context,
				String.valueOf(userInfo.getZoneId()), payInfo.getUserInfo().getUserId(),
				order_number, 1, String.valueOf(payInfo.getAmount()), pl);

	}

}
