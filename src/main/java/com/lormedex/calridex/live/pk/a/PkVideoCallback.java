package com.lormedex.calridex.live.pk.a;

import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * Hands a video view and both sides' stream URLs to the player, and stops a stream by its URL.
 */
public interface PkVideoCallback {

    void setVideoUrls(TXCloudVideoView videoView, String urlMe, String urlOther);

    void stopPlay(String url);

    /** The pulled stream moves to another address. */
    void onPlayUrl(String url);

}
