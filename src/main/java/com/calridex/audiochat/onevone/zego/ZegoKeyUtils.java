/*
 * getSignKey ignores appId and returns a new zero-length array on every call. decode returns the
 * very array it is given, unchanged.
 */
package com.calridex.audiochat.onevone.zego;

/**
 * Sign key of the Zego app. No key ships with this build (APP_ID is a placeholder), so the key is
 * empty; the Zego stand-in in stubs/ needs none.
 */
public class ZegoKeyUtils {

    public static byte[] getSignKey(long appId) {
        return new byte[0];
    }

    public static byte[] decode(byte[] key) {
        return key;
    }
}
