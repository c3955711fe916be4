// Stand-in for the Liebao payment result.
package com.game.sdk.domain;

public class PaymentCallbackInfo {
}
