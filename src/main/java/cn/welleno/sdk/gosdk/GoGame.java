/*
 * Bridges the generic multi-SDK interfaces to the GO SDK's own screens. Login and pay hand their
 * listener, and for pay the PayInfo, to LoginView and PayView through the MySession map, because
 * each activity is started with a bare Intent. submitRoleData fetches a GameCenterInfo that
 * decides whether a floating view is built and shown and whether a notice dialog pops up. onResume
 * and onPause show and hide that floating view, and isShow keeps a show from being repeated.
 */
package cn.welleno.sdk.gosdk;

import android.content.Context;
import android.content.Intent;

import cn.welleno.api.PayInfo;
import cn.welleno.api.ResultListener;
import cn.welleno.api.SDKCallBackListener;
import cn.welleno.api.UserInfo;
import cn.welleno.sdk.common.ConfigInfo;
import cn.welleno.sdk.common.sdkInterface.MultiSDKCallBackInterface;
import cn.welleno.sdk.common.sdkInterface.MultiSDKDataInterface;
import cn.welleno.sdk.common.sdkInterface.MultiSDKInterface;
import cn.welleno.sdk.common.sdkInterface.MultiSDKLifeMangeInterface;
import cn.welleno.sdk.common.task.SubmitDataListener;
import cn.welleno.sdk.common.task.SubmitDataTask;
import cn.welleno.sdk.gosdk.bean.GameCenterInfo;
import cn.welleno.sdk.gosdk.dialog.ShowInformDialog;
import cn.welleno.sdk.gosdk.dialog.ShowLogoutDialog;
import cn.welleno.sdk.gosdk.util.MySession;
import cn.welleno.sdk.gosdk.util.Utils;
import cn.welleno.sdk.gosdk.view.GoFloatView;
import cn.welleno.sdk.gosdk.view.LoginView;
import cn.welleno.sdk.gosdk.view.PayView;

public class GoGame implements MultiSDKInterface, MultiSDKLifeMangeInterface, MultiSDKDataInterface,
		MultiSDKCallBackInterface
{
	private final String TAG = "GoGameSDK";
	private GameCenterInfo gameInfo;
	private SubmitDataTask sdTask;
	/**
	 * True while the floating view is shown; onResume sets it and onPause clears it.
	 */
	private boolean isShow;
	private GoFloatView gfv;
	private ConfigInfo configBean;
	private SDKCallBackListener cbListener;

	public GoGame(ConfigInfo configBean)
	{
		this.configBean = configBean;
		// 配置参数在内存保存
		MySession.getSession().put("ConfigBean", configBean);
	}

	public void login(Context context, ResultListener listener)
	{
		MySession.getSession().put("Listener", listener);
		Intent in = new Intent(context, LoginView.class);
		context.startActivity(in);
	}

	public void pay(Context context, PayInfo info, ResultListener listener)
	{
		MySession.getSession().put("Listener", listener);
		MySession.getSession().put("PayInfo", info);
		Intent in = new Intent(context, PayView.class);
		context.startActivity(in);
	}

	public void logout(Context context, UserInfo userInfo,SDKCallBackListener listener)
	{
		ShowLogoutDialog sid = new ShowLogoutDialog(context, listener);
		sid.show();
	}

	@Override
	public void submitRoleData(final Context context, UserInfo userInfo)
	{
		if (sdTask == null)
		{
			// The task is created once and reused for later submissions.
			sdTask = SubmitDataTask.newInstance();
		}
		sdTask.doRequest(context, userInfo,configBean, new SubmitDataListener()
		{

			@Override
			public void onSubmitFinish(GameCenterInfo re)
			{
				if (re != null)
				{
					gameInfo = re;
					Utils.showPriLog(Utils.DEBUG, TAG, gameInfo.toString());
					if (gameInfo.getIsshow() == 1)
					{
						// 初次调用加载浮标
						if (gfv == null)
						{
							gfv = new GoFloatView(context, gameInfo);
							// The callback listener is handed over only here, so
							// setCallBackListener must be called before the first successful role
							// submission for the floating view to get it.
							gfv.setCallBackListener(cbListener);
						}
						// Goes through the lifecycle method so the view is shown only when it
						// isn't already showing.
						onResume(context);
					}
					if (gameInfo.getIsShowNotice() == 1)
					{
						ShowInformDialog sid = new ShowInformDialog(context,
								gameInfo.getNoticeUrl(), gameInfo.getNoticeTitle());
						sid.show();
					}
				}
			}

			@Override
			public void onGotFail(int errorCode, String errorMsg)
			{
				// A failed fetch is only logged, so neither the floating view nor the notice
				// appears.
				Utils.showLog(Utils.ERROE, TAG, "get GameCenterInfo fail");
			}
		});
	}

	@Override
	public synchronized void onResume(Context context)
	{
		if (gfv != null && !isShow)
		{
			gfv.onResume(context);
			isShow = true;
		}
	}

	@Override
	public void onPause(Context context)
	{
		if (gfv != null)
		{
			gfv.onPause(context);
			isShow = false;
		}
	}

	@Override
	public void onDestroy(Context context)
	{
		MySession.getSession().remove("GameCenterInfo");
		// Dropping the view makes the next successful submitRoleData build a fresh one with its
		// own context.
		gfv = null;
	}

	@Override
	public void setCallBackListener(SDKCallBackListener listener)
	{
		cbListener = listener;
	}
}
