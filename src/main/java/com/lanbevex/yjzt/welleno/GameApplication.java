/*
 * Application subclass that runs the parent setup, then initialises the GoGame SDK with this app's
 * id and key before any activity starts.
 */
package com.lanbevex.yjzt.welleno;

import android.util.Log;

import cn.welleno.api.GoGameApplication;
import cn.welleno.api.GoGameSDK;

public class GameApplication extends GoGameApplication {

	private String appId = "YOUR_APP_ID";
	private String appKey = "YOUR_APP_KEY";

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d("fswr", "sdk on create");
		GoGameSDK.initSDK(this, appId, appKey);
	}
}
