/*
 * A user id and the level reached.
 */
package com.lormedex.calridex.live.model;

/** Live socket message bean; fields carry the JSON keys of the message data. */
public class UserLevelUpBean {
    public String uid;
    public int level;
}
