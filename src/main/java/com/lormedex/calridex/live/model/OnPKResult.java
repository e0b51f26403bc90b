package com.lormedex.calridex.live.model;

/** Live socket message bean; fields carry the JSON keys of the message data. */
public class OnPKResult {
    public String winner;
    public long myScore;
    public long otherScore;
    public String punish;
    public int pkType;
}
