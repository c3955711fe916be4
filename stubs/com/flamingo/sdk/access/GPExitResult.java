// Stand-in for a Guopan SDK result.
package com.flamingo.sdk.access;

public class GPExitResult {
    public int mResultCode;
}
