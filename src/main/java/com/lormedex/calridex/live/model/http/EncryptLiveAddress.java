/*
 * Keeps only the ciphertext string, which must be decrypted and parsed into a LivePushAddress.
 */
package com.lormedex.calridex.live.model.http;

/** The push address as the server sends it: encrypted JSON of a {@link LivePushAddress}. */
public class EncryptLiveAddress {
    public String encrypted;
}
