/*
 * Reads the customer-service chat key once, at class load, from a system property and falls back
 * to an environment variable; later changes to either are not seen.
 */
package com.gj.basemodule.common;

/**
 * Settings of the customer-service chat (Sobot). The app key is the account's own key, given by the
 * system property (or environment variable) mlynf.sobot.key / MLYNF_SOBOT_KEY; it is empty when unset.
 */
public final class SobotConstants {
    public static final String SOBOT_CHAT_KEY = setting();

    private SobotConstants() {
    }

    private static String setting() {
        String value = System.getProperty("mlynf.sobot.key");
        if (value == null || value.isEmpty()) {
            value = System.getenv("MLYNF_SOBOT_KEY");
        }
        return value == null ? "" : value;
    }
}
