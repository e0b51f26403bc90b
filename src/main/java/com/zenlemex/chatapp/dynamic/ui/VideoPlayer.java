/*
 * Wraps VideoView with short names for loading a file path, starting, pausing and checking
 * playback; each method passes straight to the matching VideoView call.
 */
package com.zenlemex.chatapp.dynamic.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The video view of the picked-video screen: plays a local file, from a given time or where it
 * was paused.
 */
public class VideoPlayer extends VideoView {

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideo(String path) {
        setVideoPath(path);
    }

    public void play() {
        start();
    }

    /** Plays from timeMs, in milliseconds from the start of the file. */
    public void playFrom(long timeMs) {
        // Narrows the time to int because seekTo takes its milliseconds as an int.
        seekTo((int) timeMs);
        start();
    }

    public void pausePlay() {
        pause();
    }

    public boolean isVideoPlaying() {
        return isPlaying();
    }
}
