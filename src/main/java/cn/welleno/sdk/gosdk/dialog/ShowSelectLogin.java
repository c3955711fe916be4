/*
 * Shows a themed dialog with two buttons that start a YSDK login, one for the WX platform and one
 * for QQ, and the dialog closes itself before the login call. Its width follows the screen: half
 * the display width in landscape and 85 percent in portrait.
 */
package cn.welleno.sdk.gosdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import cn.welleno.api.SDKCallBackListener;
import cn.welleno.sdk.gosdk.util.ResUtil;
import cn.welleno.sdk.gosdk.util.Utils;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;

public class ShowSelectLogin extends Dialog implements android.view.View.OnClickListener
{
	private Button bun_weixin;
	private Button bun_qqlogin;
	private Context context;
	private SDKCallBackListener listener;

	public ShowSelectLogin(Context context)
	{
		super(context, ResUtil.getStyleId(context, "GoDialogTheme"));
		this.context = context;
		listener = listener;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(ResUtil.getLayoutId(context, "gogame_select_login"));
		initView();
		setDialogWindow();
	}

	public void initView()
	{
		bun_weixin = (Button) findViewById(ResUtil.getId(context, "Button01"));
		bun_qqlogin = (Button) findViewById(ResUtil.getId(context, "Button02"));
		bun_weixin.setOnClickListener(this);
		bun_qqlogin.setOnClickListener(this);
	}

	public void setDialogWindow()
	{
		setCancelable(true);
		Window dialogWindow = getWindow();
		// The cast needs the dialog to be built with an Activity context; any other Context fails
		// here.
		WindowManager m = ((Activity) context).getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度
		WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		// Example: a landscape display 1920 pixels wide gives a 960-pixel dialog, and a portrait
		// display 1080 pixels wide gives 918.
		if (Utils.isLand(context))
		{
			/**
			 * 横屏
			 */
			p.width = (int) (d.getWidth() * 0.5); // 宽度设置为屏幕的0.5
		}
		else
		{
			p.width = (int) (d.getWidth() * 0.85); // 宽度设置为屏幕的0.85
		}
		dialogWindow.setAttributes(p);
	}

	@Override
	public void onClick(View v)
	{
		// The two buttons are told apart by comparing the clicked view's id with ids that ResUtil
		// resolves by name.
		if (v.getId() == ResUtil.getId(context, "Button01"))
		{
			dismiss();
			YSDKApi.login(ePlatform.WX);
		}
		else if (v.getId() == ResUtil.getId(context, "Button02"))
		{
			dismiss();
			YSDKApi.login(ePlatform.QQ);
		}

	}
}
