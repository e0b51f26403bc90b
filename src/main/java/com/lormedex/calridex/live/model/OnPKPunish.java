/*
 * Punishment data: a type, a message, a count and a punishBoom string.
 */
package com.lormedex.calridex.live.model;

/** Live socket message bean; fields carry the JSON keys of the message data. */
public class OnPKPunish {
    public int type;
    public String msg;
    public int num;
    public String punishBoom;
}
