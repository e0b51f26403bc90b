/*
 * A plain field holder. remind is a boxed Boolean, so it is null until set, unlike the primitive
 * fields, which start at 0 or false.
 */
package com.lormedex.calridex.fansmedal.model;

import java.util.List;

/** A page of the user's fans medals, with the worn one and how many the anchor still gives. */
public class FansMedalListBean {
    public List<FansMedalBean> list;
    /** The gift that makes a fan, shown when the user has no medal. */
    public String fansGift;
    /** Picture path of the worn medal. */
    public String currentMedal;
    /** Whether the wear reminder is on: the switch row above the medals. */
    public Boolean remind;
    public int leftMedal;
    public boolean modHasMedal;
}
