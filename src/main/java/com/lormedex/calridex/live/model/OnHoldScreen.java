/*
 * Hold-screen data: a message, a room id, an end time as a long, and two head pictures. It is also
 * embedded in LiveRoomActivities as its screen.
 */
package com.lormedex.calridex.live.model;

/** Live socket message bean; fields carry the JSON keys of the message data. */
public class OnHoldScreen {
    public String msg;
    public String rid;
    public long endTime;
    public String modHeadPic;
    public String userHeadPic;
}
