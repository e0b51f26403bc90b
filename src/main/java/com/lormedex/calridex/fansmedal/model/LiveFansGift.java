/*
 * A plain field holder; every field stays null or 0 until it is set.
 */
package com.lormedex.calridex.fansmedal.model;

/** The gift that makes a viewer the anchor's fan, with the medal it gives. */
public class LiveFansGift {
    public String giftName;
    public String giftImage;
    public String medalPic;
    public int count;
}
