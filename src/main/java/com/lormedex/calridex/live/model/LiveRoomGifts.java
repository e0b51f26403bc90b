/*
 * Groups a room's gift lists by category as plain data, with no logic of its own.
 */
package com.lormedex.calridex.live.model;

import java.util.List;

public class LiveRoomGifts {
    /** 普通礼物 */
    public List<LiveGift> gifts;
    /** 守护礼物 */
    public List<LiveGift> guardGifts;
    /** 粉丝礼物 */
    public List<LiveGift> fansGifts;
    /** 列表礼物，上方面板中的礼物ids */
    public List<LiveGiftNum> giftSendItem;
}
