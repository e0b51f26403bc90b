/*
 * A room manager's id, name, picture and level, as strings.
 */
package com.lormedex.calridex.live.model;

/** A manager (admin) of a live room. */
public class RoomManager {
    public String uid;
    public String nickname;
    public String headPic;
    public String level;
}
