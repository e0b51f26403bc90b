/*
 * Gson fills mfCoin as a double, so fractional coin amounts are kept; a missing key leaves 0.
 */
package com.zenlemex.chatapp.friends.model;

import com.google.gson.annotations.SerializedName;

/**
 * Result of opening a red envelope: the coins received.
 */
public class OpenRedEnvelopeBean {
    @SerializedName("mfCoin")
    public double mfCoin;
}
