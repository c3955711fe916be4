// Stand-in for the QiKu pay account.
package com.android.qikupaysdk;

public class AccountBean {
}
