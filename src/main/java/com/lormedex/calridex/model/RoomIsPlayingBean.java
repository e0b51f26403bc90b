/*
 * Plain pair of an anchor's mid and whether its room is live.
 */
package com.lormedex.calridex.model;

/** Whether an anchor's room is live now. */
public class RoomIsPlayingBean {
    public String mid;
    public boolean isPlaying;
}
