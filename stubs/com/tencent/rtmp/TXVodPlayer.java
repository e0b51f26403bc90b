// Stand-in for Tencent LiteAV (com.tencent.rtmp), an outside media SDK no registry here serves: a video-on-demand
// player that plays no picture or sound. startPlay answers prepared and, with autoplay, begin, as on success;
// pause, resume and seek keep their state.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXVodPlayer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ITXVodPlayListener listener;
    private boolean autoPlay = true;
    private boolean playing;
    private boolean loop;
    private boolean mute;
    private float currentTime;

    public TXVodPlayer(Context context) {
    }

    public void setConfig(TXVodPlayConfig config) {
    }

    public void setRenderMode(int mode) {
    }

    public void setPlayerView(TXCloudVideoView view) {
    }

    public void setVodListener(ITXVodPlayListener listener) {
        this.listener = listener;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    private void event(int event) {
        handler.post(() -> {
            if (listener != null) {
                listener.onPlayEvent(this, event, new Bundle());
            }
        });
    }

    /**
     * No progress or end event ever follows in this stub, unlike LiteAV, so progress handlers
     * never run and setLoop has nothing to repeat.
     */
    public int startPlay(String url) {
        if (url == null || url.isEmpty()) {
            return -1;
        }
        currentTime = 0;
        playing = autoPlay;
        event(TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED);
        if (autoPlay) {
            event(TXLiveConstants.PLAY_EVT_PLAY_BEGIN);
        }
        return 0;
    }

    public int stopPlay(boolean clearLastFrame) {
        playing = false;
        handler.removeCallbacksAndMessages(null);
        return 0;
    }

    public void pause() {
        playing = false;
    }

    public void resume() {
        if (!playing) {
            playing = true;
            event(TXLiveConstants.PLAY_EVT_PLAY_BEGIN);
        }
    }

    /**
     * Only stores the time, which nothing here reads back; LiteAV moves playback to that point.
     */
    public void seek(int time) {
        currentTime = time;
    }

    public boolean isPlaying() {
        return playing;
    }

    /** Length of the clip in seconds; this player reads no media, so it knows none. */
    public float getDuration() {
        return 0;
    }
}
