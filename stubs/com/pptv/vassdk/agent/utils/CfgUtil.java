// Stand-in for the PPTV SDK's currency settings.
package com.pptv.vassdk.agent.utils;

import android.util.Log;

public class CfgUtil {
    public static void setCurrencyName(String name) {
        Log.i("CfgUtil", "currency " + name);
    }

    public static void setCurrencyRate(double rate) {
        Log.i("CfgUtil", "rate " + rate);
    }
}
