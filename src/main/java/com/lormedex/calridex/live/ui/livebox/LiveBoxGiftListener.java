package com.lormedex.calridex.live.ui.livebox;

/**
 * 宝箱开启后获得背包礼物的事件回调
 */
public interface LiveBoxGiftListener {
    /**
     * 宝箱开启后获得背包礼物时回调
     */
    void onGetBoxPackageGift();
}
