/*
 * An anchor's id, name, picture, and a flag for displaying team PK.
 */
package com.lormedex.calridex.live.model;

/** An online anchor that can be invited to a PK. */
public class OnlineAnchor {
    public String mid;
    public String nickName;
    public String headPic;
    public boolean isDisplayRegimentPk;
}
