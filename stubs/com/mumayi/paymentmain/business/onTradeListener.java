// Stand-in for the Mumayi payment SDK's trade listener.
package com.mumayi.paymentmain.business;

import android.content.Intent;

public interface onTradeListener {
    void onTradeFinish(String item, int status, Intent data);
}
