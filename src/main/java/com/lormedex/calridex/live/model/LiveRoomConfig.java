/*
 * Adds live-room fields to BaseRoomConfig, which Gson fills from the config response. The shared
 * fields stay in the base class, so a LiveRoomConfigEvent can carry this type or any other config.
 */
package com.lormedex.calridex.live.model;

import java.util.List;

/** A live room's config: share texts, PK gifts, which lists show, boxes and history chat lines. */
public class LiveRoomConfig extends BaseRoomConfig {
    public String shareUrl;
    public String shareTitle;
    public String shareContent;
    public String sharePic;
    /**
     * A nested bean. It is null when the response has no shareMp key.
     */
    public LiveMiniAppBean shareMp;
    /** The PK gifts of the room. */
    public List<LiveGift> messages;
    public LiveRoomPKExplainControl regimentPkWin;
    /**
     * Both flags default to false when their keys are absent.
     */
    public boolean showCostRank;
    public boolean showOnlineUser;
    public int slideCacheNum;
    public List<LiveBoxBean> boxList;
    /**
     * Chat lines use the same bean as live socket messages.
     */
    public List<OnSendMsgBean> msgList;
}
