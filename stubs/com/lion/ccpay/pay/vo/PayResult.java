// Stand-in for the CCPay pay result.
package com.lion.ccpay.pay.vo;

public class PayResult {
    public String statusCode;
    public String trade_no;
    public String msg;
}
