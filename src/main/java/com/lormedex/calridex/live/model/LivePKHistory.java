/*
 * Plain data holder with two user ids, a nickname and two head picture fields, all kept as
 * strings.
 */
package com.lormedex.calridex.live.model;

/** One PK of an anchor's PK history. */
public class LivePKHistory {
    public String uid;
    public String pkUid;
    public String nickname;
    public String headPic;
    public String newHeadPic;
}
