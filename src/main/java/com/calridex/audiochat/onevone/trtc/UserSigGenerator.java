/*
 * generateTestSig returns an empty string for every userId and has no other effect.
 */
package com.calridex.audiochat.onevone.trtc;

/**
 * Test UserSig of the TRTC SDK. A test sig is signed with the app's secret key; none ships with
 * this build, so there is no test sig and calls use the server's MFConfig.userSig.
 */
public class UserSigGenerator {

    public static String generateTestSig(String userId) {
        return "";
    }
}
