// Stand-in for the Liebao payment error.
package com.game.sdk.domain;

public class PaymentErrorMsg {
}
