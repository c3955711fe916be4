/*
 * Receives payment results through OnPaymentListener for a LiebaoGame. On success it sets Key 2000
 * in the bundle it was built with and passes that bundle to the game's payListener, skipping the
 * call when that listener is null. Errors are only logged and never reach payListener.
 */
package cn.welleno.sdk.multisdk.liebao;

import android.os.Bundle;

import cn.welleno.sdk.gosdk.util.Utils;

import com.game.sdk.domain.OnPaymentListener;
import com.game.sdk.domain.PaymentCallbackInfo;
import com.game.sdk.domain.PaymentErrorMsg;

class LiebaoPaymentListener implements OnPaymentListener {
    final LiebaoGame game;
    private final Bundle dataInfo;

    LiebaoPaymentListener(LiebaoGame game, Bundle dataInfo) {
        this.game = game;
        this.dataInfo = dataInfo;
    }

    /***
     * 支付成功回调
     */
    @Override
    public void paymentSuccess(PaymentCallbackInfo paymentCallbackInfo) {
        dataInfo.putInt("Key", 2000);
        if (game.payListener != null) {
            game.payListener.onSuccess(dataInfo);
            Utils.showLog(Utils.DEBUG, LiebaoGame.TAG, "支付成功->dataInfo:" + String.valueOf(dataInfo));
        }
    }

    /***
     * 支付失败回调，仅记录错误信息
     */
    @Override
    public void paymentError(PaymentErrorMsg paymentErrorMsg) {
        Utils.showLog(Utils.DEBUG, LiebaoGame.TAG, "支付失败：" + paymentErrorMsg);
    }
}
