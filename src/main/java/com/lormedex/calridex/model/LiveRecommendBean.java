/*
 * Two lists of AnchorBean that start empty, so a new object can be iterated at once without a null
 * check.
 */
package com.lormedex.calridex.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the live recommendation: the anchors recommended today (shown as one row) and the
 * rooms playing now (shown one by one below it).
 */
public class LiveRecommendBean {
    public List<AnchorBean> recommend = new ArrayList<>();
    public List<AnchorBean> hot = new ArrayList<>();
}
