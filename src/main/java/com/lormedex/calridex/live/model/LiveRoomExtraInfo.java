/*
 * Plain data holder. When the response omits them, hasBarrage is false and the lists are null.
 */
package com.lormedex.calridex.live.model;

import java.util.List;

/** Extra info of a live room: barrage state, boxes and quick replies. */
public class LiveRoomExtraInfo {
    public boolean hasBarrage;
    public String barrageTxt;
    public List<LiveBoxBean> boxList;
    public List<String> quickReplyMessage;
}
