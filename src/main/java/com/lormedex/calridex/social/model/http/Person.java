/*
 * Plain public-field profile of a user, taken as the endpoint sends it. Some flags come as text
 * (isAttention, isBan) beside booleans (attention, isBlack), and counts such as fansNum and
 * flowerNumber are strings, so readers compare or parse them themselves.
 */
package com.lormedex.calridex.social.model.http;

import java.util.List;

/** A user's profile as the person info endpoint returns it. */
public class Person {
    public String uid;
    public String beautyId;
    public String nickname;
    public String headPic;
    public String headPicFrame;
    public String signature;
    public String city;
    public String moderatorLevel;
    public int wealthLevel;
    public int charmLevel;
    public boolean attention;
    public String isAttention;
    public List<String> guardTypes;
    public String fansNum;
    public String attentionNum;
    public String flowerNumber;
    public boolean messageCardAvailable;
    /** "true" or "false". */
    public String isBan;
    public boolean canBeKicked;
    public boolean isBlack;
    public String type;
    public int systemId;
}
