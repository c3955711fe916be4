/*
 * No-network dialog: retry dismisses it and calls tryAgain, cancel only dismisses it.
 */
package cn.welleno.sdk.gosdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import cn.welleno.sdk.gosdk.util.ResUtil;

/**
 * 无网络提示框，重试时回调tryAgain()，取消时不做处理
 */
public class ShowNetErrorDialog extends Dialog implements View.OnClickListener
{
	private Context context;
	private CallBackListener listener;

	public ShowNetErrorDialog(Context context, CallBackListener listener)
	{
		super(context, ResUtil.getStyleId(context, "GoDialogTheme"));
		this.context = context;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(ResUtil.getLayoutId(context, "gogame_dialog_net_error"));
		findViewById(ResUtil.getId(context, "btn_retry")).setOnClickListener(this);
		findViewById(ResUtil.getId(context, "btn_cancel")).setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		// Dismissed before tryAgain, so the dialog is already closed when the retry code runs.
		dismiss();
		// A null listener makes retry act like cancel.
		if (v.getId() == ResUtil.getId(context, "btn_retry") && listener != null)
		{
			listener.tryAgain();
		}
	}
}
