/*
 * Plain public-field data of one anchor as the server's anchor lists deliver it. Being
 * Serializable, it can go whole into an Intent or Bundle. MainRepository and LiveRecommendBean
 * keep lists of it, and readers take the fields as they are: counters such as onlineNum are
 * numbers, while mNum and the colours are text.
 */
package com.lormedex.calridex.model;

import java.io.Serializable;

/**
 * An anchor (live or social room) as the anchor lists of the server return it.
 */
public class AnchorBean implements Serializable {

    public String rid;
    public String mid;
    public String uid;
    public String nickname;
    public String headPic;
    public String city;
    public String videoPlayUrl;
    public String announcement;
    public int onlineNum;
    /** Microphone count shown for social rooms. */
    public String mNum;
    public String tag;
    /** Corner type: 1 and 2 hot ranks, 3 text tag, 5 image tag. */
    public int rType;
    public String cornerTxt;
    public String bgColor;
    public String bgImg;
    public String hotIcon;
    public boolean isPk;
    public int pkType;
    public boolean isSocialPk;
    public boolean beastInRoom;
    public int socialType;
    public boolean isPlaying;
    public String verified;
    public String serviceQQ;
    /** Tag of a recommended room and its background colour (#RRGGBB). */
    public String recommendTag;
    public String recommendTagBgColor;
    /** Local state: whether the row is checked in a follow list. */
    public boolean isSelected;
}
