/*
 * A PK invitation: its id, a nickname and picture, and the PK type and duration as ints.
 */
package com.lormedex.calridex.live.model;

/** Live socket message bean; fields carry the JSON keys of the message data. */
public class OnInvitePK {
    public String pkId;
    public String nickname;
    public String headPic;
    public int pkType;
    public int pkTime;
}
