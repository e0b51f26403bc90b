/*
 * Data for a PK's end: a message, the end id, a type, a play URL, the MVP and effect, and
 * punishment display fields.
 */
package com.lormedex.calridex.live.model;

/** Live socket message bean; fields carry the JSON keys of the message data. */
public class OnPKEnd {
    public String msg;
    public String endMid;
    public int type;
    public String playUrl;
    /**
     * Reuses OnPKResult's nested MvpInfo, so both beans parse the same MVP shape.
     */
    public OnPKResult.MvpInfo mvpInfo;
    public String pkMvpEffectUrl;
    public boolean showPunish;
    public String punishPic;
}
