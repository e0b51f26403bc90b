/*
 * Keeps the current live room's shared details in one static instance. These are the room id, the
 * anchor's id, name and avatar, whether the user is the anchor, PK state and boss position. init
 * creates the instance if it is absent, getLiveCommonInfoBean returns it, and onDestroy drops it
 * so a later init starts with empty fields. Values written through the getter are shared only
 * between init and onDestroy.
 */
package com.lormedex.calridex.live.model;

/**
 * 当前直播间的公共信息
 */

public class LiveCommonInfoBean {

    // 直播间ID
    private String  rid;

    // 主播UID
    private String  anchorId;

    // 主播昵称
    private String  anchorName;

    // 主播头像
    private String  anchorPic;

    // 是否为主播
    private boolean isAnchor;

    // 当前直播间是否属于PK
    private boolean isPK;

    // boss身份
    private Boolean bossPos;

    /**
     * Null before init and after onDestroy.
     */
    private static LiveCommonInfoBean mLiveCommonInfoBean;

    private LiveCommonInfoBean() {
    }

    /**
     * A second call keeps the existing instance and its values rather than resetting them.
     */
    public static synchronized void init() {
        if (mLiveCommonInfoBean == null) {
            mLiveCommonInfoBean = new LiveCommonInfoBean();
        }
    }

    public static synchronized LiveCommonInfoBean getLiveCommonInfoBean() {
        // Before init or after onDestroy, this returns a new object that is not stored. Values set
        // on it are lost at the next call, and reads give null or false.
        if (mLiveCommonInfoBean == null) {
            return new LiveCommonInfoBean();
        }
        return mLiveCommonInfoBean;
    }

    public static void onDestroy() {
        // Clears only the static reference, so code still holding the old instance keeps seeing
        // its values.
        mLiveCommonInfoBean = null;
    }

    public boolean getPK() {
        return isPK;
    }

    public void setPK(boolean PK) {
        isPK = PK;
    }

    /**
     * Sets six fields in one call. isAnchor is not touched here and changes only through
     * setAnchor.
     */
    public void setDate(String rid, String anchorId, String anchorName, String anchorPic, Boolean bossPos, Boolean isPK) {
        this.rid = rid;
        this.anchorId = anchorId;
        this.anchorName = anchorName;
        this.anchorPic = anchorPic;
        this.bossPos = bossPos;
        this.isPK = isPK;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getAnchorId() {
        return anchorId;
    }

    public void setAnchorId(String anchorId) {
        this.anchorId = anchorId;
    }

    public String getAnchorName() {
        return anchorName;
    }

    public void setAnchorName(String anchorName) {
        this.anchorName = anchorName;
    }

    public String getAnchorPic() {
        return anchorPic;
    }

    public void setAnchorPic(String anchorPic) {
        this.anchorPic = anchorPic;
    }

    public boolean isAnchor() {
        return isAnchor;
    }

    public void setAnchor(boolean anchor) {
        isAnchor = anchor;
    }

    /**
     * Boxed, so null is a distinct state from false.
     */
    public Boolean getBossPos() {
        return bossPos;
    }

    public void setBossPos(Boolean bossPos) {
        this.bossPos = bossPos;
    }
}
