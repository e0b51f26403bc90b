/*
 * Turns any byte array into a fixed 32-character key: the MD5 digest's 16 bytes, each written as
 * two lowercase hex digits.
 */
package com.gj.basemodule.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Short keys for long values such as URLs: the MD5 of the bytes, as lowercase hex.
 */
public final class KeyUtils {
    private KeyUtils() {
    }

    public static String toKey(byte[] bytes) {
        try {
            StringBuilder key = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                // Masking with 0xff makes a negative byte format as two digits, so -1 becomes ff
                // rather than a sign-extended value.
                key.append(String.format("%02x", b & 0xff));
            }
            return key.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
