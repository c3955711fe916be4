// Stand-in for the PPTV SDK's payment result.
package com.pptv.vassdk.agent.model;

public class PayResult {
    private final String message;

    public PayResult(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
