/*
 * Carries a message code, an int argument, a string payload and a card count.
 */
package com.lormedex.calridex.live.model;

/** Live socket message bean; fields carry the JSON keys of the message data. */
public class OnBroadcastMessageBean {
    public int what;
    public int arg1;
    public String obj;
    public int cardNum;
}
