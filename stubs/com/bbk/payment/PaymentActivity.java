// Stand-in for the vivo pay screen (action cn.welleno.sdk.multisdk.vivo.payActivity). It shows what it
// was asked to charge and closes unpaid.
package com.bbk.payment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

public class PaymentActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle p = getIntent().getBundleExtra("payment_params");
        String text = p == null ? "" : p.getString("productName") + " " + p.getLong("price") + " " + p.getString("transNo");
        TextView view = new TextView(this);
        view.setText(text);
        setContentView(view);
        Log.i("VivoPayment", "unpaid: " + text);
        finish();
    }
}
