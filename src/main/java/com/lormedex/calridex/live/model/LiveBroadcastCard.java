/*
 * Two public ints with no logic, both 0 until set.
 */
package com.lormedex.calridex.live.model;

/** Broadcast card config of a live room: its price and the cards the user holds. */
public class LiveBroadcastCard {
    public int price;
    public int cardNum;
}
