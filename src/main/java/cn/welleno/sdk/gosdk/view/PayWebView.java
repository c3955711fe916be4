/*
 * Activity that loads the payment page in a WebView, using the listener and PayWebBean left in
 * MySession by earlier pay steps. The bean's type chooses how the URL is built, and a progress
 * dialog is shown while each page loads. The back key, a back press and the close button all open
 * a quit confirmation instead of leaving. Only that dialog's positive button ends the activity,
 * through ExitClickListener.
 */
package cn.welleno.sdk.gosdk.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import cn.welleno.api.ResultListener;
import cn.welleno.sdk.gosdk.bean.PayWebBean;
import cn.welleno.sdk.gosdk.util.MySession;
import cn.welleno.sdk.gosdk.util.ProgressUtil;
import cn.welleno.sdk.gosdk.util.ResUtil;
import cn.welleno.sdk.gosdk.util.Utils;

public class PayWebView extends Activity implements View.OnClickListener
{
	private static final String TAG = "GoGameSDK";
	private WebView webView;
	private String url;
	private AlertDialog.Builder ad;
	private ImageButton bun_close;
	/**
	 * These three fields are package-private so that ExitClickListener can report through the
	 * listener, read the order and cancel the dialog.
	 */
	ResultListener listener;
	PayWebBean payWebBean;
	ProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResUtil.getLayoutId(this, "gogame_activity_view_web"));
		listener = (ResultListener) MySession.getSession().get("Listener");
		payWebBean = (PayWebBean) MySession.getSession().get("PayWebBean");
		if (payWebBean != null)
		{
			// Type 2 builds the URL from the card number, password and card type; any other type
			// builds it from the bean alone.
			if (payWebBean.getType() == 2)
			{
				url = PayWebBean.getPayUrl(payWebBean, payWebBean.getCard_number(),
						payWebBean.getCard_password(), payWebBean.getCard_type());
			}
			else
			{
				url = PayWebBean.getPayUrl(payWebBean);
			}
		}
		bun_close = (ImageButton) findViewById(ResUtil.getId(this, "bun_close"));
		bun_close.setOnClickListener(this);
		// initWebView also creates pd, so it must run before loadUrl, whose page callbacks show
		// and hide that dialog.
		initWebView();
		webView.loadUrl(url);
	}

	private void initWebView()
	{
		webView = (WebView) findViewById(ResUtil.getId(this, "webView"));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webView.setWebViewClient(new WebViewClient()
		{
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// Every link is loaded inside this same WebView instead of being handed to another
				// app.
				view.loadUrl(url);
				return true;
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon)
			{
				super.onPageStarted(view, url, favicon);
				pd.show();
			}

			@Override
			public void onPageFinished(WebView view, String url)
			{
				super.onPageFinished(view, url);
				pd.hide();
				Utils.showLog(Utils.DEBUG, TAG, "url=" + url);
			}
		});

		// The empty cancel listener means that dismissing the progress dialog has no other effect.
		pd = ProgressUtil.show(this, 0, ResUtil.getStringId(this, "go_tip_pay_msg3"),
				new DialogInterface.OnCancelListener()
				{
					@Override
					public void onCancel(DialogInterface dialog)
					{
						// 取消时不做处理
					}
				});
	}

	public void showQuitDliaog()
	{
		ad = new AlertDialog.Builder(this).setMessage(ResUtil.getStringId(this, "go_tip_pay_quit"))
				.setPositiveButton(ResUtil.getStringId(this, "go_pay_quit"), new ExitClickListener(this))
				.setNegativeButton(ResUtil.getStringId(this, "go_pay_stay"), null);
		ad.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean handled = false;
		// Back is consumed here and turned into the quit prompt, while other keys keep their
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			showQuitDliaog();
			handled = true;
		}
		else
		{
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	public void onBackPressed()
	{
		showQuitDliaog();
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == ResUtil.getId(this, "bun_close"))
		{
			showQuitDliaog();
		}

	}
}
