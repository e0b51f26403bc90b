/*
 * Data only. UserInfoConfig keeps one of these as a server field, so it is stored inside that
 * class's JSON.
 */
package com.gj.basemodule.model;

/** The first-recharge offer of a room: whether it shows, its portal image and the page it opens. */
public class EncourageFirstRechargeInfo {
    public boolean isShow;
    public String imagePrefix;
    public String portalImageName;
    public String url;
}
