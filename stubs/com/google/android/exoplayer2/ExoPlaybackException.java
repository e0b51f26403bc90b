// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), which no registry here serves: a playback failure.
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {
    /**
     * Carries only a message, unlike ExoPlayer, whose playback exceptions also carry a type and a
     * cause.
     */
    public ExoPlaybackException(String message) {
        super(message);
    }
}
