/*
 * Handles YSDK callbacks for the game and passes the outcomes to the static MSDKGame instance
 * given to its constructor. It also broadcasts relation results through LocalBroadcastManager.
 * initMsdk creates it as the Bugly listener, so MSDKGame.context is already set when the
 * constructor runs.
 */
package cn.welleno.sdk.multisdk.MSDK;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import cn.welleno.sdk.gosdk.util.Utils;

import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

public class MsdkCallback implements UserListener, BuglyListener, PayListener {

	public static final String TAG = "GoGameSDK";
	
	/**
	 * Action string of the local broadcasts sent by sendResult.
	 */
	public final static String LOCAL_ACTION = "com.tencent.tmgp.nicangtian";
	public static MSDKGame msdkGame = null;
	private static LocalBroadcastManager lbm;
	
	/**
	 * Keeps the game and the broadcast manager in statics, so the newest instance serves every
	 * static call.
	 */
	MsdkCallback(MSDKGame game) {
		msdkGame = game;

		lbm = LocalBroadcastManager.getInstance(MSDKGame.context);
	}

	/**
	 * Does nothing until a constructor has obtained the broadcast manager.
	 */
	public static void sendResult(String result) {
		if (null != lbm) {
			Intent intent = new Intent(LOCAL_ACTION);
			intent.putExtra("Result", result);
			lbm.sendBroadcast(intent);
		}
	}

	/**
	 * 登陆回调
	 * 
	 * @param ret
	 */
	@Override
	public void OnLoginNotify(UserLoginRet ret) {
		Utils.showLog(Utils.DEBUG, TAG, "ret.flag:"+ret.flag);
		// Like MSDKGame.OnLoginNotify, but it only records the platform and starts the server
		// login. It does not store payment credentials.
		switch (ret.flag) {
		case 0:
			String openId = ret.open_id;
			MSDKGame.platform = ret.platform;
			msdkGame.letUserLogin(openId,ret);
			break;
		default:
			break;

		}
	}

	/**
	 *  拉起回调
	 * 
	 * @param ret
	 *            拉起回调的结果，ret.flag表示整个流程错误码
	 */
	@Override
	public void OnWakeupNotify(WakeupRet ret) {
		MSDKGame.platform = ret.platform;
		
		// Flags 0 and 3002 leave the session unchanged. 3003 asks the user to choose an account,
		// and every other flag logs the user out.
		if (ret.flag != 0 && 3002 != ret.flag) {
			if (ret.flag == 3003) {
				msdkGame.showDiffLogin();
			} else if (ret.flag == 3001) {
				Utils.showLog(Utils.DEBUG, TAG, "没有有效的票据，登出游戏让用户重新登录!");
				msdkGame.letUserLogout();
			} else {
				Utils.showLog(Utils.DEBUG, TAG,
						"eFlag.Succ != ret.flag|| eFlag.User_NeedSelectAccount != ret.flag");
				msdkGame.letUserLogout();
			}
		}
		
	}

	@Override
	public void OnPayNotify(PayRet payRet) {
	}
	
	@Override
	public void OnRelationNotify(UserRelationRet relationRet) {
		String result = relationRet.toString();
		sendResult(result);	
	}

	/**
	 * Returning null adds no custom data to crash reports, and neither does the message method
	 * below.
	 */
	@Override
	public byte[] OnCrashExtDataNotify() {
		// 返回游戏自定义的额外数据
		return null;
	}

	@Override
	public String OnCrashExtMessageNotify() {
		// 返回游戏自定义的额外消息
		return null;
	}

}
