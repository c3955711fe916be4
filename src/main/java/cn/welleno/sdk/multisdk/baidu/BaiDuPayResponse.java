/*
 * Turns a Baidu pay result code into text and logs it; nothing is reported back to the game.
 */
package cn.welleno.sdk.multisdk.baidu;

import cn.welleno.sdk.gosdk.util.Utils;

import com.baidu.gamesdk.IResponse;
import com.baidu.platformsdk.PayOrderInfo;

/**
 * 可以在此监听支付结果
 *
 */
class BaiDuPayResponse implements IResponse<PayOrderInfo> {

	BaiDuPayResponse() {
	}

	@Override
	public void onResponse(int resultCode, String resultDesc,
			PayOrderInfo extraData) {
		String result = "";
		// Codes other than -32, -31, -30 and 0 leave the text empty, so only the prefix is logged.
		switch (resultCode) {
		case -32:
			result = "订单已经提交，支付结果未知";
			break;
		case -31:
			result = "支付失败：" + resultDesc;
			break;
		case -30:
			result = "取消支付";
			break;
		case 0:
			result = "支付成功:" + resultDesc;
			break;
		}
		Utils.showPriLog(Utils.DEBUG, BaiDuGame.TAG, "BDGameSDK支付结果:" + result);
	}
}
