/*
 * Activity for logging in or registering with a Go account. onCreate reads the result listener and
 * ConfigInfo from MySession, so both must be stored under "Listener" and "ConfigBean" before it
 * starts. A click builds a signed request with the device code, account and password, and posts it
 * to the login or register URL through UserInfoTask. A valid reply saves the login time, closes
 * the screen and hands the user id and account to onSuccess. Back press closes it and reports
 * 1001.
 */
package cn.welleno.sdk.gosdk.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import org.json.JSONException;
import org.json.JSONObject;

import cn.welleno.api.ResultListener;
import cn.welleno.sdk.common.ConfigInfo;
import cn.welleno.sdk.common.SdkUserInfo;
import cn.welleno.sdk.common.task.UserInfoListener;
import cn.welleno.sdk.common.task.UserInfoTask;
import cn.welleno.sdk.gosdk.util.MySession;
import cn.welleno.sdk.gosdk.util.ProgressUtil;
import cn.welleno.sdk.gosdk.util.ResUtil;
import cn.welleno.sdk.gosdk.util.SPUtil;
import cn.welleno.sdk.gosdk.util.Utils;

/**
 * Go账号登录/注册界面
 */
public class LoginView extends Activity implements View.OnClickListener
{
	private static final String TAG = "GoGameSDK";
	private static final String LOGIN_URL = "http://i.sdkvendor.example/interface_v2.php?c=IGoUser&m=ILogin";
	private static final String REGISTER_URL = "http://i.sdkvendor.example/interface_v2.php?c=IGoUser&m=IRegister";
	private EditText et_account;
	private EditText et_password;
	private ResultListener listener;
	private ConfigInfo configBean;
	private ProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResUtil.getLayoutId(this, "gogame_login"));
		// Read once here; later changes to these session entries do not reach an open screen.
		listener = (ResultListener) MySession.getSession().get("Listener");
		configBean = (ConfigInfo) MySession.getSession().get("ConfigBean");
		et_account = (EditText) findViewById(ResUtil.getId(this, "et_account"));
		et_password = (EditText) findViewById(ResUtil.getId(this, "et_password"));
		findViewById(ResUtil.getId(this, "btn_login")).setOnClickListener(this);
		findViewById(ResUtil.getId(this, "btn_register")).setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		// The account is trimmed but the password is taken as typed, so spaces in a password are
		// kept.
		String account = et_account.getText().toString().trim();
		String password = et_password.getText().toString();
		// 账号或密码为空时不发请求
		if (account.length() == 0 || password.length() == 0)
		{
			Utils.showMsg(this, ResUtil.getResStr(this, "go_login_empty"));
			return;
		}
		// Any clicked view other than btn_register is treated as a login.
		boolean register = v.getId() == ResUtil.getId(this, "btn_register");
		SdkUserInfo info = new SdkUserInfo(configBean.getGoAppid(), configBean.getChannelId(),
				"" + configBean.getUsesdk());
		info.setPhoneMd5Code(Utils.getPhoneCode(this));
		// The action name given to MD5 matches the URL chosen below, "Register" or "Login".
		info.MD5(register ? "Register" : "Login", configBean.getGoAppKey());
		JSONObject json = info.toJson();
		try
		{
			json.put("account", account);
			json.put("password", password);
		}
		catch (JSONException e)
		{
			// Returns before the progress dialog is shown, so nothing needs dismissing.
			Utils.showLog(Utils.ERROE, TAG, "login json error:" + e);
			return;
		}
		// Shown just before posting; both callbacks dismiss it first.
		pd = ProgressUtil.show(this, 0, ResUtil.getStringId(this, "go_tip_login_msg"), null);
		UserInfoTask.newInstance().doRequest(this, register ? REGISTER_URL : LOGIN_URL, json.toString(), new UserInfoListener()
		{
			@Override
			public void onGotUserInfo(SdkUserInfo re)
			{
				pd.dismiss();
				// UserInfoTask passes on every reply, so validity is checked here; an invalid
				// reply shows a toast and leaves the screen open.
				if (re == null || !re.isValid())
				{
					Utils.showMsg(LoginView.this, ResUtil.getResStr(LoginView.this, "go_login_fail"));
					return;
				}
				// Stores the login time under key "LogTime" in the "INSTALLATION" preferences,
				// written synchronously through commit.
				SPUtil.saveSysMap(LoginView.this, "INSTALLATION", "LogTime", re.getLoginTime());
				Bundle bundle = new Bundle();
				bundle.putString("UserId", re.getGoUserId());
				bundle.putString("Account", re.getGoUserAccount());
				// finish comes before onSuccess, so the listener runs while this screen is already
				// closing.
				finish();
				if (listener != null)
				{
					listener.onSuccess(bundle);
				}
			}

			@Override
			public void onGotFail(int code, String msg)
			{
				// 登录失败时提示，界面保持打开
				pd.dismiss();
				// The server message is preferred; a null or empty message falls back to the
				// go_login_fail string.
				Utils.showMsg(LoginView.this, msg != null && msg.length() > 0 ? msg
						: ResUtil.getResStr(LoginView.this, "go_login_fail"));
			}
		});
	}

	@Override
	public void onBackPressed()
	{
		// Code 1001 tells the caller the user left the login screen without logging in.
		finish();
		if (listener != null)
		{
			listener.onFailture(1001, ResUtil.getResStr(this, "go_login_cancel"));
		}
	}
}
