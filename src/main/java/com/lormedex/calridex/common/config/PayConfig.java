/*
 * Holds one constant: the payment kind that stands for paying with coins.
 */
package com.lormedex.calridex.common.config;

/** Payment kinds named in the parameters of a payment. */
public final class PayConfig {
    public static final String COIN_PAY = "coinPay";
}
