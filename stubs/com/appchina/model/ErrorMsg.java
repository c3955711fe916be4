// Stand-in for the AppChina (YYH) SDK's login error: only the message the adapter reads.
package com.appchina.model;

public class ErrorMsg {
    public String message;
}
