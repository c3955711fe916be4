/*
 * Logout confirmation dialog; both buttons close it, and only confirm reports code 2007 to the SDK
 * callback listener. Layout, ids and theme are found by name through ResUtil.
 */
package cn.welleno.sdk.gosdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import cn.welleno.api.SDKCallBackListener;
import cn.welleno.sdk.gosdk.util.ResUtil;

/**
 * 退出确认框：确认时回调2007，取消时不回调
 */
public class ShowLogoutDialog extends Dialog implements View.OnClickListener
{
	private Context context;
	private SDKCallBackListener listener;

	public ShowLogoutDialog(Context context, SDKCallBackListener listener)
	{
		super(context, ResUtil.getStyleId(context, "GoDialogTheme"));
		this.context = context;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(ResUtil.getLayoutId(context, "gogame_dialog_logout"));
		findViewById(ResUtil.getId(context, "btn_confirm")).setOnClickListener(this);
		findViewById(ResUtil.getId(context, "btn_cancel")).setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		// Dismissed first, so the dialog is already closed when the listener runs.
		dismiss();
		// The clicked id is compared with btn_confirm looked up by name; a null listener makes
		// confirm behave like cancel.
		if (v.getId() == ResUtil.getId(context, "btn_confirm") && listener != null)
		{
			listener.onCallBack(2007, "用户退出账号");
		}
	}
}
