/*
 * Carries a message, the winner's id and the PK type.
 */
package com.lormedex.calridex.live.model;

/** Live socket message bean; fields carry the JSON keys of the message data. */
public class OnPKClose {
    public String msg;
    public String winner;
    public int pkType;
}
