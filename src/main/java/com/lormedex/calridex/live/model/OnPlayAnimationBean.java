/*
 * Data for one gift animation: the sender, the gift's icon, name, counts and Android effect, two
 * marker flags, and a message code.
 */
package com.lormedex.calridex.live.model;

/** Live socket message bean; fields carry the JSON keys of the message data. */
public class OnPlayAnimationBean {
    public String uid;
    public String nickname;
    public String avatar;
    public String giftIcon;
    public String giftName;
    /**
     * giftNum and groupCount are separate ints and are not combined here.
     */
    public int giftNum;
    public int groupCount;
    public String androidEffect;
    public boolean isActivityFlag;
    public boolean isWelfareBox;
    public int msgWhat;
}
