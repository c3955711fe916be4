/*
 * Shows the product and amount of the PayInfo found in the MySession map and at once asks the
 * server for an order number. It reports that number to the ResultListener with Key 2001. On a
 * button press it stores a PayWebBean in the session, opens PayWebView and closes itself. The
 * session must already hold "Listener", "PayInfo" and "ConfigBean" before this Activity starts. A
 * failed order or a back press closes the screen and reports 2004 or 2003 to the listener.
 */
package cn.welleno.sdk.gosdk.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import cn.welleno.api.PayInfo;
import cn.welleno.api.ResultListener;
import cn.welleno.sdk.common.ConfigInfo;
import cn.welleno.sdk.common.task.GotPayOrderTask;
import cn.welleno.sdk.gosdk.bean.PayWebBean;
import cn.welleno.sdk.gosdk.task.PayInfoListener;
import cn.welleno.sdk.gosdk.util.MySession;
import cn.welleno.sdk.gosdk.util.ProgressUtil;
import cn.welleno.sdk.gosdk.util.ResUtil;
import cn.welleno.sdk.gosdk.util.Utils;

/**
 * Go支付界面：取订单号(2001)，选择支付方式后打开支付网页
 */
public class PayView extends Activity implements View.OnClickListener
{
	private static final String TAG = "GoGameSDK";
	private ResultListener listener;
	private PayInfo payInfo;
	private ConfigInfo configBean;
	private String orderId;
	private ProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResUtil.getLayoutId(this, "gogame_pay"));
		// The listener may be absent, which is why every call on it is null-checked. payInfo and
		// configBean are used without a check, so they must be present.
		listener = (ResultListener) MySession.getSession().get("Listener");
		payInfo = (PayInfo) MySession.getSession().get("PayInfo");
		configBean = (ConfigInfo) MySession.getSession().get("ConfigBean");
		// setText fills the resource format string with the value, so the format must hold exactly
		// one placeholder that suits the value.
		setText("tv_product", "go_pay_product", payInfo.getProductName());
		setText("tv_amount", "go_pay_amount", payInfo.getAmount());
		findViewById(ResUtil.getId(this, "btn_pay_web")).setOnClickListener(this);
		findViewById(ResUtil.getId(this, "btn_pay_card")).setOnClickListener(this);
		// onClick reads orderId, which is set only when this request succeeds.
		getOrder();
	}

	private void setText(String id, String format, Object value)
	{
		((TextView) findViewById(ResUtil.getId(this, id))).setText(
				String.format(ResUtil.getResStr(this, format), value));
	}

	private void getOrder()
	{
		// The dialog is kept in a field so that either callback can dismiss it.
		pd = ProgressUtil.show(this, 0, ResUtil.getStringId(this, "go_tip_pay_msg"), null);
		GotPayOrderTask.newInstance().doRequest(this, configBean, payInfo, new PayInfoListener()
		{
			@Override
			public void onGotOrderNumber(String orderNo)
			{
				pd.dismiss();
				// A null order number counts as a failure: it goes through onGotFail, which shows
				// a message, finishes the screen and reports 2004.
				if (orderNo == null)
				{
					onGotFail(2004, ResUtil.getResStr(PayView.this, "go_pay_order_fail"));
					return;
				}
				orderId = orderNo;
				setText("tv_order", "go_pay_order", orderNo);
				findViewById(ResUtil.getId(PayView.this, "btn_pay_web")).setEnabled(true);
				findViewById(ResUtil.getId(PayView.this, "btn_pay_card")).setEnabled(true);
				Bundle bundle = new Bundle();
				// Key 2001 only says that an order now exists. The payment itself happens later in
				// PayWebView.
				bundle.putInt("Key", 2001);
				bundle.putString("UserOrder", orderNo);
				if (listener != null)
				{
					listener.onSuccess(bundle);
				}
			}

			@Override
			public void onGotFail(int code, String msg)
			{
				pd.dismiss();
				Utils.showLog(Utils.ERROE, TAG, "get order fail:" + code + " " + msg);
				Utils.showMsg(PayView.this, ResUtil.getResStr(PayView.this, "go_pay_order_fail"));
				finish();
				if (listener != null)
				{
					// The incoming code is only logged. The listener always receives 2004 together
					// with the original message.
					listener.onFailture(2004, msg);
				}
			}
		});
	}

	@Override
	public void onClick(View v)
	{
		// Any click other than the card button, including the web button, falls through to type 1.
		PayWebBean bean = new PayWebBean();
		bean.setOrder_id(orderId);
		if (v.getId() == ResUtil.getId(this, "btn_pay_card"))
		{
			String number = text("et_card_number");
			String password = text("et_card_password");
			String type = text("et_card_type");
			// The values are already trimmed by text(), so blank input counts as empty. The screen
			// stays open and nothing is stored.
			if (number.length() == 0 || password.length() == 0 || type.length() == 0)
			{
				Utils.showMsg(this, ResUtil.getResStr(this, "go_card_empty"));
				return;
			}
			// 充值卡支付为类型2
			bean.setType(2);
			bean.setCard_number(number);
			bean.setCard_password(password);
			bean.setCard_type(type);
		}
		else
		{
			bean.setType(1);
		}
		// The bean goes into the session before the next Activity starts, so that screen can find
		// it. This one then finishes.
		MySession.getSession().put("PayWebBean", bean);
		startActivity(new Intent(this, PayWebView.class));
		finish();
	}

	private String text(String id)
	{
		return ((EditText) findViewById(ResUtil.getId(this, id))).getText().toString().trim();
	}

	@Override
	public void onBackPressed()
	{
		finish();
		if (listener != null)
		{
			// A back press counts as a cancel and is reported as 2003, after the screen is
			// finished.
			listener.onFailture(2003, ResUtil.getResStr(this, "go_pay_cancel"));
		}
	}
}
