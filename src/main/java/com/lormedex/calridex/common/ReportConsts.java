/*
 * Raw via values for the three home lists; callers pass each through getVIA, so the new-user
 * marking is applied in one place.
 */
package com.lormedex.calridex.common;

/**
 * The "via" sources a room is entered from, as the server counts them: the hot, followed and new
 * home lists.
 */
public class ReportConsts {

    public static final String VIA_HOT = "hot";
    public static final String VIA_ATT = "att";
    public static final String VIA_NEW = "new";

    /** The via value sent for a source, marked for a new user as UserTagUtils does. */
    public static String getVIA(String via) {
        return UserTagUtils.appendNewUserSuffix(via);
    }
}
