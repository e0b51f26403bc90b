/*
 * Plain bean for one room in the watch history, with a getter and setter for each field.
 */
package com.lormedex.calridex.social.model;

public class WatchHistoryRoomBean {
    private String rid;
    private int roomType;
    /**
     * Stored as a long. The unit comes from whoever sets it.
     */
    private long watchTime;
    private String mid;
    /**
     * The getters and setters for the three m-prefixed fields keep the prefix, as in getMNickname
     * and setMNickname.
     */
    private String mNickname;
    private String mHeadPic;
    private String mLevel;
    /**
     * The field name already starts with is, so its getter is isIsPlaying and its setter
     * setIsPlaying.
     */
    private boolean isPlaying;
    private boolean verified;
    /**
     * Its accessors drop the is prefix and are named isAttention and setAttention.
     */
    private boolean isAttention;
    private String announcement;


    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public int getRoomType() {
        return roomType;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    public long getWatchTime() {
        return watchTime;
    }

    public void setWatchTime(long watchTime) {
        this.watchTime = watchTime;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getMNickname() {
        return mNickname;
    }

    public void setMNickname(String mNickname) {
        this.mNickname = mNickname;
    }

    public String getMHeadPic() {
        return mHeadPic;
    }

    public void setMHeadPic(String mHeadPic) {
        this.mHeadPic = mHeadPic;
    }

    public String getMLevel() {
        return mLevel;
    }

    public void setMLevel(String mLevel) {
        this.mLevel = mLevel;
    }

    public boolean isIsPlaying() {
        return isPlaying;
    }

    public void setIsPlaying(boolean isPlaying) {
        this.isPlaying = isPlaying;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public boolean isAttention() {
        return isAttention;
    }

    public void setAttention(boolean attention) {
        // The parameter name differs from the field, so no this qualifier is needed.
        isAttention = attention;
    }

    public String getAnnouncement() {
        return announcement;
    }

    public void setAnnouncement(String announcement) {
        this.announcement = announcement;
    }

}
