// Stand-in for the Guopan payment request.
package com.flamingo.sdk.access;

import android.app.Activity;

public class GPSDKGamePayment {
    public String mItemName;
    public String mPaymentDes;
    public String mSerialNumber;
    public String mItemId;
    public String mReserved;
    public float mItemPrice;
    public Activity mCurrentActivity;
}
