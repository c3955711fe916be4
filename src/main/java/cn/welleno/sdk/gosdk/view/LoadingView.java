/*
 * Splash dialog that luanch shows at once and a main-looper callback closes after SHOW_TIME (2000
 * ms). The user cannot cancel it.
 */
package cn.welleno.sdk.gosdk.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.welleno.sdk.gosdk.util.ResUtil;

/**
 * 启动画面：全屏显示两秒后自动关闭
 */
public class LoadingView extends Dialog
{
	private static final long SHOW_TIME = 2000;

	private LoadingView(Context context)
	{
		super(context, ResUtil.getStyleId(context, "GoLoadingTheme"));
		setContentView(ResUtil.getLayoutId(context, "gogame_loading"));
		setCancelable(false);
	}

	public static void luanch(Context context)
	{
		final LoadingView view = new LoadingView(context);
		view.show();
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				// Skips dismiss when the dialog is no longer showing.
				if (view.isShowing())
				{
					view.dismiss();
				}
			}
		}, SHOW_TIME);
	}
}
