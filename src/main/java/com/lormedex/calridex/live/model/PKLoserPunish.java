/*
 * The gift count of the punishment and its picture.
 */
package com.lormedex.calridex.live.model;

/** The punishment of a PK's loser: the gift count and the picture shown. */
public class PKLoserPunish {
    public int gift;
    public String punishPic;
}
