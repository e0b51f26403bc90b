/*
 * One menu entry: a title, a drawable resource id and a pos that identifies the entry when an
 * event is handled.
 */
package com.lormedex.calridex.live.model;

import androidx.annotation.DrawableRes;

public class SocialLiveMenu {

    public String title;
    @DrawableRes
    public int resId;

    /**
     * 当前位置参数，作为处理事件的标识
     */
    public int pos;

    /**
     * 未读 未显示内容就是0
     */
    public int unreadCount;

    /**
     * unreadCount is not set here, so a new entry starts at 0.
     */
    public SocialLiveMenu(String title, @DrawableRes int resId, int pos) {
        this.title = title;
        this.resId = resId;
        this.pos = pos;
    }
}
