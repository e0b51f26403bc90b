/*
 * Callback for a tap on a gift cell, given its position, the gift and a title view.
 */
package com.lormedex.social.gift;

import android.widget.TextView;

import com.lormedex.calridex.live.model.LiveGift;

public interface GiftClickListener {
    void onGiftClick(int position, LiveGift gift, TextView tvTitle);
}
