// Stand-in for the AppChina (YYH) SDK's signed-in account: only the user name the adapter reads.
package com.appchina.usersdk;

public class Account {
    public String userName;
}
