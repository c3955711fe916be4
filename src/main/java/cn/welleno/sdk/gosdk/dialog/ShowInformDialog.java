/*
 * Notice dialog with a title and an embedded web page, closed by its close button. The layout,
 * view ids and theme are resolved by name through ResUtil. The host package must therefore provide
 * gogame_dialog_inform with tv_title, webView and btn_close, and the GoDialogTheme style.
 */
package cn.welleno.sdk.gosdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.welleno.sdk.gosdk.util.ResUtil;

/**
 * 公告框：标题加公告页面
 */
public class ShowInformDialog extends Dialog implements View.OnClickListener
{
	private Context context;
	private String noticeUrl;
	private String noticeTitle;

	public ShowInformDialog(Context context, String noticeUrl, String noticeTitle)
	{
		super(context, ResUtil.getStyleId(context, "GoDialogTheme"));
		this.context = context;
		this.noticeUrl = noticeUrl;
		this.noticeTitle = noticeTitle;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(ResUtil.getLayoutId(context, "gogame_dialog_inform"));
		((TextView) findViewById(ResUtil.getId(context, "tv_title"))).setText(noticeTitle);
		WebView webView = (WebView) findViewById(ResUtil.getId(context, "webView"));
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// another app.
		webView.setWebViewClient(new WebViewClient());
		// A null URL leaves the page empty; the title is still set.
		if (noticeUrl != null)
		{
			webView.loadUrl(noticeUrl);
		}
		findViewById(ResUtil.getId(context, "btn_close")).setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		dismiss();
	}
}
