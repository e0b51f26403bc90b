/*
 * Three public strings with no logic, so num stays text rather than a number.
 */
package com.lormedex.calridex.live.model;

/** A gift count offered by the gift panel; num is null for the customer's own count. */
public class LiveGiftNum {
    public String num;
    public String tag;
    public String targetPid;
}
