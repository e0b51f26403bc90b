/*
 * One entry in a user menu: a drawable, a string resource, a position and an unread flag.
 */
package com.lormedex.calridex.social.model;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

public class UserMenu {

    @DrawableRes
    public int resId;

    @StringRes
    public int strId;

    public int position;

    public boolean unread;

    /**
     * The arguments come in the order strId then resId, the reverse of the field order. unread
     * starts false.
     */
    public UserMenu(int strId, int resId, int position) {
        this.resId = resId;
        this.strId = strId;
        this.position = position;
    }
}
