/*
 * Groups three parts of one response. When a key is missing, Gson leaves that part null, so
 * callers should check each part before using it.
 */
package com.lormedex.calridex.live.model;

import com.gj.basemodule.model.EncourageFirstRechargeInfo;

import java.util.List;

/** The room's activity banners, its hold screen and the first-recharge offer. */
public class LiveRoomActivities {
    public List<LiveRoomActivityBean> activityLists;
    public OnHoldScreen screen;
    public EncourageFirstRechargeInfo encourageFirstRechargeInfo;
}
