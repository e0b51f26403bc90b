/*
 * Plain data holder with the package's gift items, their count, and a new-gift marker that is sent
 * as a string.
 */
package com.lormedex.calridex.live.model;

import java.util.List;

/** The user's gift package shown in the gift panel. */
public class LivePackage {
    public List<LiveGift> packageItemsets;
    public int packageItemsetNum;
    public String hasNewPkgGift;
}
