/*
 * Connects the game side, reached through U3DInterface, to the GoGame SDK: the game calls in to
 * log in, pay, report role data and exit, and login and account-switch results go back through
 * SendMessage. onCreate must run first, because it fetches the SDK instance and the single
 * UserInfo that later calls change and resubmit. That UserInfo's balance field carries an event
 * code, so each submitRoleData call is tagged as login, role creation or level-up. isEntry records
 * whether role data was submitted and picks the logout path in Exit.
 */
package com.lanbevex.yjzt.welleno;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import cn.welleno.api.GoGameSDK;
import cn.welleno.api.PayInfo;
import cn.welleno.api.ResultListener;
import cn.welleno.api.SDKCallBackListener;
import cn.welleno.api.UserInfo;

import com.lanbevex.lylx.CommonBaseActivity;
import com.lanbevex.lylx.MessageType;
import com.lanbevex.lylx.U3DInterface;

public class MainActivity extends CommonBaseActivity {

	private GoGameSDK goGame;
	private String user_id;
	private UserInfo userInfo;
	/**
	 * Set true once UpdatePlayerInfo submits role data and false on an account switch; Exit checks
	 * it to choose exit1 or exit2.
	 */
	private boolean isEntry = false;
	private boolean isCreateRole = false;
	private String order_id;
	/**
	 * Event codes written into userInfo's balance before it goes to the SDK; Pay writes 0 instead.
	 */
	private int LOGIN = 1;
	private final int LOGOUT = 3;
	private final int CREATEROLE = 4;
	private final int LEVELUP = 5;
	private boolean isLoading = false;

	/** 登出回调 */
	private SDKCallBackListener cbListener = new SDKCallBackListener() {
		@Override
		public void onCallBack(int code, String result) {
			Log.d("fswr", "code" + code);
			// Only code 2006 is handled: the game side is told to log out, and clearing isEntry
			// sends a later Exit down exit2.
			switch (code) {
			case 2006:
				Log.d("fswr", "switch account");
				// 发消息让u3d切换账号
				U3DInterface.SendMessage(MessageType.ON_LOGOUT, null);
				isEntry = false;
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void Exit() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// 退出操作，一定要在UI主线程执行
				Log.d("fswr", "logout");
				// goGame is null after exit1's logout succeeds, so a repeated Exit does nothing.
				if (goGame != null) {
					userInfo.setBalance(LOGOUT);
					if (isEntry) {
						exit1();
					} else {
						exit2();
					}
				}

			}
		});
	}

	@Override
	public void Init() {
		super.Init();
	}

	@Override
	public void Login() {
		super.Login();
		Log.d("fswr","login");
		goGameSDKLogin();

	}

	@Override
	public void Pay(String recvMsg) {
		Log.d("fswr", "pay:" + recvMsg);
		super.Pay(recvMsg);
		// Needs at least six space-separated tokens: buf[1] VIP level, buf[3] unit price, buf[4]
		// both product id and count, buf[5] extra param. With price 6.0 and count 10, the amount
		// is 60.0.
		String[] buf = recvMsg.split(" ");
		PayInfo payInfo = new PayInfo();
		userInfo.setUserId(user_id);
		userInfo.setBalance(0);
		userInfo.setVipLevel(Integer.parseInt(buf[1]));
		payInfo.setUserInfo(userInfo);
		payInfo.setProductId(buf[4]);
		payInfo.setProductName("元宝");
		payInfo.setProductPrice(Float.parseFloat(buf[3]));
		payInfo.setCount(Integer.parseInt(buf[4]));
		float amount = payInfo.getProductPrice() * payInfo.getCount();
		payInfo.setAmount(amount);
		payInfo.setProductMsg("元宝可用于购买游戏道具和使用部分功能");
		payInfo.setParamStr(buf[5] + "|" + user_id);
		userPay(payInfo);
	}

	public void UpdateLevel(int level) {
		Log.d("fswr", "UpdateLevel");
		userInfo.setGame_grade(level);
		userInfo.setBalance(LEVELUP);
		goGame.submitRoleData(this, userInfo);
	}

	public void UpdatePlayerInfo(String recvMsg) {
		Log.d("fswr", "updatePlayerInfo:" + recvMsg);
		// Fields are: name, grade, zone id, zone name, an unused field, VIP level, and an optional
		// party name. Fewer than six fields throws at buf[5]. For Name&12&3&S3&x&2 the VIP level
		// is 2 and the party name is empty.
		String[] buf = recvMsg.split("&");
		userInfo.setUserId(user_id);
		userInfo.setNickName(buf[0]);
		userInfo.setGame_grade(Integer.parseInt(buf[1]));
		userInfo.setZoneId(Integer.parseInt(buf[2]));
		userInfo.setZoneName(buf[3]);
		// A pending createRole marks only this submission as role creation, then the flag is
		// consumed.
		if (isCreateRole) {
			Log.d("fswr", "createRole");
			userInfo.setBalance(CREATEROLE);
			isCreateRole = false;
		} else {
			userInfo.setBalance(LOGIN);
		}
		String partyName = "";
		if (buf.length < 7) {
			partyName = "";
		} else {
			partyName = buf[6];
		}
		userInfo.setPartyName(partyName);
		userInfo.setVipLevel(Integer.parseInt(buf[5]));
		goGame.submitRoleData(this, userInfo);
		Log.d("fswr", "balance: " + userInfo.getBalance());
		isEntry = true;
	}

	public void createRole() {
		Log.d("fswr", "createRole");
		isCreateRole = true;

	}

	public void exit1() {
		// On success the process is killed 2000 ms later, while goGame is cleared at once.
		goGame.logout(this, userInfo, new ResultListener() {

			@Override
			public void onSuccess(Bundle msg) {
				// 处理游戏的退出逻辑
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// 一定要退出游戏的进程
						System.exit(0);
					}
				}, 2000);
				// 游戏退出后必须清空GoGameSDK
				goGame = null;
			}

			@Override
			public void onFailture(int resultCode, String message) {
			}
		});
	}

	public void exit2() {
		// Used when no role data was submitted: success does nothing, and the process ends only on
		// failure code 2008.
		goGame.logout(this, null, new ResultListener() {
			@Override
			public void onSuccess(Bundle msg) {
			}

			@Override
			public void onFailture(int resultCode, String message) {
				// 没有登录不允许登出
				if (resultCode == 2008)
					System.exit(0);
			}
		});
	}

	public void goGameSDKLogin() {
		goGame.login(this, new ResultListener() {
			@Override
			public void onSuccess(Bundle msg) {
				// 获得用户ID
				user_id = msg.getString("UserId");
				// 获得登录账号
				String account = msg.getString("Account");
				Log.d("GogameSDK", "user_id=" + user_id + " account=" + account);
				// For user id 42 the game receives r=jiubang&uid=42.
				String uid = "r=jiubang" + "&" + "uid=" + user_id;
				Log.d("fswr", uid);
				// 发消息给u3d
				U3DInterface.SendMessage(MessageType.ON_LOGIN, uid);
			}

			@Override
			public void onFailture(int resultCode, String message) {
				switch (resultCode) {
				// Code 1000 starts login again by calling this method anew; other failures are
				// ignored.
				case 1000:
					// 再次登录
					goGameSDKLogin();
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("Demo", "resultCode=" + resultCode);
		if (resultCode == 100) {
			Log.i("Demo", "goGameSDKLogin");
			goGameSDKLogin();
		} else {
			System.exit(0);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.d("fswr", "mainactivity on create");
		goGame = GoGameSDK.getGoGameSDK();// 为了方便使用，初始化GoGameSDK做简化设置
		// Created once and reused, so fields from earlier calls persist unless a later call
		// overwrites them.
		userInfo = new UserInfo();
		goGame.setCallBackListener(cbListener);
	}

	@Override
	protected void onPause() {
		goGame.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		Log.d("fswr", "onResume");
		goGame.onResume(this);
		super.onResume();
		// Shows the start page on the first resume only.
		if (!isLoading) {
			Log.d("fswr", "goGame start page");
			goGame.goGameStartPage(this);
			isLoading = true;
		}
	}

	@Override
	protected void onStart() {
		Log.d("fswr", "onStart" + goGame);
		goGame.onStart(this);
		super.onStart();
	}

	@Override
	protected void onStop() {
		goGame.onStop(this);
		super.onStop();
	}

	public void userPay(PayInfo payInfo) {
		goGame.pay(this, payInfo, new ResultListener() {
			@Override
			public void onSuccess(Bundle msg) {
				// 获取支付回调参数
				msg.getInt("Key");
				// order_id changes only on success, so the failure branch logs the previous
				// payment's id.
				order_id = msg.getString("UserOrder");// 只有成功才会返回
				Log.d("fswr", "order_id = " + order_id);
			}

			@Override
			public void onFailture(int resultCode, String message) {
				Log.d("fswr", "order_id = " + order_id);
			}
		});
	}

}
