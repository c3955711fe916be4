// Stand-in for the CCPay login result.
package com.lion.ccpay.user.vo;

public class LoginResult {
    public boolean isSuccess;
    public String userId;
    public String displayName;
    public String token;
}
