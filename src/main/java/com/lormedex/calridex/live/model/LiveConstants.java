package com.lormedex.calridex.live.model;

/** Constants of live room messages. */
public class LiveConstants {
    /** jumpType of a system message that opens a user. */
    public static final String SYSTEM_MSG_TYPE_USER = "user";
}
