/*
 * Activity that initialises the Baidu SDK with a fixed app id, app key, release domain and
 * landscape orientation. On success it starts an activity by intent action. It finishes itself ten
 * seconds after creation, whatever the init outcome.
 */
package cn.welleno.sdk.multisdk.baidu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import cn.welleno.sdk.gosdk.util.Utils;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.gamesdk.IResponse;

public class InitBDActivity extends Activity {
	protected static final String TAG = "InitBaidu";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final BDGameSDKSetting mBDGameSDKSetting = new BDGameSDKSetting();
		mBDGameSDKSetting.setAppID(7995036);
		mBDGameSDKSetting.setAppKey("YOUR_BAIDU_APP_KEY");
		mBDGameSDKSetting.setDomain(BDGameSDKSetting.Domain.RELEASE);
		mBDGameSDKSetting.setOrientation(BDGameSDKSetting.Orientation.LANDSCAPE);
		// The callback fires asynchronously. Only code 0 leads on to the next activity; -10 and
		// other codes are only logged, and this screen stays until the timer closes it.
		BDGameSDK.init(InitBDActivity.this, mBDGameSDKSetting,
				new IResponse<Void>() {
					@Override
					public void onResponse(int resultCode, String resultDesc, Void extraData) {
						
						switch (resultCode) {
						case 0:
							Utils.showLog(Utils.DEBUG, TAG, "初始化成功:" + resultDesc);
							
							Intent loginIntent = new Intent("org.suyou.clientapp.clientapp");
							startActivity(loginIntent);
							
							break;
						case -10:
							Utils.showLog(Utils.DEBUG, TAG, "初始化失败:" + resultDesc);
							break;
						default:
							Utils.showLog(Utils.DEBUG, TAG, "初始化失败-default:" + resultDesc);
							break;
						}
					}
				});

		// The Handler binds to the looper of the thread running onCreate, so finish runs there
		// after 10000 ms even if init has not answered.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				InitBDActivity.this.finish();
			}
		}, 10000); //延时10s执行run方法中的代码
		
	}

}
