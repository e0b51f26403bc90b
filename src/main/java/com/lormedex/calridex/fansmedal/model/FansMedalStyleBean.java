/*
 * A plain field holder: edit is an int flag rather than a boolean, and fontColor stays as text.
 */
package com.lormedex.calridex.fansmedal.model;

/** The style of an anchor's fans medal: background, font colour, name and whether it may be edited (1). */
public class FansMedalStyleBean {
    public String bgImg;
    public String fontColor;
    public String medal;
    public int edit;
}
