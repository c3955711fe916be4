/*
 * Floating icon added over the current Activity's content. onResume inflates and adds it once,
 * then shows it, and onPause hides it along with its menu. Tapping the icon toggles the
 * switch-account button; tapping that button hides it and reports code 2006 to the callback
 * listener.
 */
package cn.welleno.sdk.gosdk.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.welleno.api.SDKCallBackListener;
import cn.welleno.sdk.gosdk.bean.GameCenterInfo;
import cn.welleno.sdk.gosdk.util.ResUtil;

/**
 * 游戏中心浮标：点击展开菜单，菜单里可切换账号(回调2006)
 */
public class GoFloatView implements View.OnClickListener
{
	private Context context;
	private SDKCallBackListener listener;
	private View floatView;
	private View bun_switch;

	public GoFloatView(Context context, GameCenterInfo info)
	{
		this.context = context;
	}

	public void setCallBackListener(SDKCallBackListener listener)
	{
		this.listener = listener;
	}

	public void onResume(Context ctx)
	{
		// Inflated only once per instance; a non-Activity context leaves floatView null, so
		// nothing is shown.
		if (floatView == null && ctx instanceof Activity)
		{
			floatView = LayoutInflater.from(ctx).inflate(ResUtil.getLayoutId(ctx, "gogame_float"), null);
			floatView.findViewById(ResUtil.getId(ctx, "btn_float")).setOnClickListener(this);
			bun_switch = floatView.findViewById(ResUtil.getId(ctx, "btn_switch_account"));
			bun_switch.setOnClickListener(this);
			((Activity) ctx).addContentView(floatView, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
					Gravity.LEFT | Gravity.CENTER_VERTICAL));
		}
		if (floatView != null)
		{
			floatView.setVisibility(View.VISIBLE);
		}
	}

	public void onPause(Context ctx)
	{
		if (floatView != null)
		{
			// The menu is collapsed as well, so the icon returns closed after the next resume.
			bun_switch.setVisibility(View.GONE);
			floatView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v)
	{
		if (v == bun_switch)
		{
			bun_switch.setVisibility(View.GONE);
			if (listener != null)
			{
				listener.onCallBack(2006, ResUtil.getResStr(context, "go_switch_msg"));
			}
		}
		else
		{
			// Any other click, which is the float icon, toggles the menu between VISIBLE and GONE.
			bun_switch.setVisibility(bun_switch.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
		}
	}
}
