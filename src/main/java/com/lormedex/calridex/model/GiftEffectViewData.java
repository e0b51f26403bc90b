/*
 * Mutable state of one gift-effect slot, reused from gift to gift. Only msgWhat is fixed at
 * construction, so each slot keeps its own handler message. GiftAnimUtils reads giftPrice, giftNum
 * and groupCount from it to choose the row's look.
 */
package com.lormedex.calridex.model;

/**
 * The state of one gift-effect slot of a screen: who sent which gift, how many, and the handler
 * message (msgWhat) that hides the slot again.
 */
public class GiftEffectViewData {
    public final int msgWhat;
    public boolean isVisible;
    public int visibleTime;
    public int giftNum;
    public int groupCount;
    public int totalNum;
    public String giftId;
    public String giftName;
    public String giftIcon;
    public int giftPrice;
    public int showType;
    public boolean isActivityFlag;
    public boolean bonusButtonEnabled;
    public String androidEffect;
    public String uid;
    public String nickname;
    public String avatar;

    public GiftEffectViewData(int msgWhat) {
        this.msgWhat = msgWhat;
    }
}
