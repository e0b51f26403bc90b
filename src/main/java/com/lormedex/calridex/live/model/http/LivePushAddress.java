/*
 * Holds the single push address string.
 */
package com.lormedex.calridex.live.model.http;

/** The decrypted push address of a room. */
public class LivePushAddress {
    public String pushAddr;
}
