/*
 * Describes a click on a message card: jumpType selects the kind of jump, and the other fields
 * carry whatever data that kind needs. Each constructor or static factory fills only the fields
 * for one kind of jump and leaves the rest at null, false or zero, so code reading a field should
 * check jumpType first.
 */
package com.gj.rong.bean;

import com.gj.rong.model.GiftMsgInfo;

/**
 * 消息卡片点击事件
 */
public class ClickMessage {

    /**
     * 跳转url
     */
    public String url;

    /**
     * 需要显示的uid
     */
    public String uid;

    /**
     * 是否是私密内容
     */
    public boolean isPrivate;


    public String jumpType;

    public String imgMessageUrl;
    //动态详情
    public String momentId;
    public String extraKey;
    //额外文案
    public String extraText;

    public String extraUrl;
    public String familyId;

    public GiftMsgInfo giftInfo;
    public long commentId;
    public long momentUid;
    public int giftType;
    /**
     * Sets only the jump type; every other field keeps its default until it is assigned directly,
     * as the factories below do.
     */
    public ClickMessage(@Jumper String type) {
        jumpType = type;
    }
    public ClickMessage(String type,String uid,String momentId,String extraKey) {
        this.uid = uid;
        jumpType = type;
        this.momentId = momentId;
        this.extraKey = extraKey;
    }

    public ClickMessage(String type,String uid,int giftType,GiftMsgInfo giftInfo) {
        this.uid = uid;
        this.giftType = giftType;
        jumpType = type;
        this.giftInfo = giftInfo;
    }


    public ClickMessage(@Jumper String type, String url, String uid, boolean isPrivate) {
        jumpType = type;
        this.url = url;
        this.uid = uid;;
        this.isPrivate = isPrivate;
    }

    @Override
    public String toString() {
        // Only the first five fields appear in the text; the moment, comment, gift, family and
        // extra fields are left out.
        return "ClickMessage{" +
                "url='" + url + '\'' +
                ", uid='" + uid + '\'' +
                ", isPrivate=" + isPrivate +
                ", jumpType='" + jumpType + '\'' +
                ", imgMessageUrl='" + imgMessageUrl + '\'' +
                '}';
    }

    //动态评论消息
    public static ClickMessage createMomentDetail(String uid,String momentId) {
        // Uses the fixed type string "moment_detail"; url, extraKey and giftInfo stay null for
        // this kind of click.
        ClickMessage clickMessage = new ClickMessage("moment_detail");
        clickMessage.uid = uid;
        clickMessage.momentId = momentId;
        return clickMessage;
    }
    //评论消息
    public static ClickMessage createCommentDetail(long commentId,long momentUid,String momentId) {
        // Unlike createMomentDetail, uid stays null here; the moment owner is carried in momentUid
        // as a long instead.
        ClickMessage clickMessage = new ClickMessage("comment_moment_detail");
        clickMessage.commentId = commentId;
        clickMessage.momentUid = momentUid;
        clickMessage.momentId = momentId;
        return clickMessage;
    }



    /**
     * Marker annotation placed on jumpType parameters; it has no members, so any string is still
     * accepted.
     */
    public @interface Jumper {
    }

}
