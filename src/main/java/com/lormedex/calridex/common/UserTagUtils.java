/*
 * Appends "_new" to a room entry's via source while the shared UserInfoConfig marks the user as
 * new, so "home" becomes "home_new".
 */
package com.lormedex.calridex.common;

import com.gj.basemodule.model.UserInfoConfig;

/**
 * Tags of where a user comes from, as the server counts them.
 */
public class UserTagUtils {

    /** The via source of a room entry, marked "_new" for a new user. */
    public static String appendNewUserSuffix(String via) {
        return UserInfoConfig.getInstance().isNewUser ? via + "_new" : via;
    }
}
