/*
 * Keeps the bonus times as an array of strings, under the underscore key as sent.
 */
package com.lormedex.calridex.live.model;

/** Package bonus given with a sent gift. */
public class OnSendGifBonusBean {
    public String[] bonus_times;
}
