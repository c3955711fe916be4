package com.lanbevex.lylx;

import android.app.Activity;
import android.util.Log;

/**
 * The game's Activity: the Unity game calls its public methods. A channel's activity overrides them
 * to run the channel SDK.
 */
public class CommonBaseActivity extends Activity {

	private static final String TAG = "CommonBaseActivity";

	public void Init() {
		Log.d(TAG, "Init");
	}

	public void Login() {
		Log.d(TAG, "Login");
	}

	public void Pay(String recvMsg) {
		Log.d(TAG, "Pay:" + recvMsg);
	}

	public void Exit() {
		Log.d(TAG, "Exit");
	}
}
