// Stand-in for the Anzhi back-key callback.
package com.anzhi.usercenter.sdk.inter;

public interface KeybackCall {
    void KeybackCall(String st);
}
