/*
 * A seated user's id, name and picture.
 */
package com.lormedex.calridex.live.model;

/** A user sitting on a team PK seat. */
public class UserSeatPersonInfo {
    public String uid;
    public String nickname;
    public String headPic;
}
