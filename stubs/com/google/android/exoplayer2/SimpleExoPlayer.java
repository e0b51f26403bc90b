// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), which no registry here serves: a player that hands the media on to
// android.media.MediaPlayer and reports its states (buffering, ready, ended, idle) and video events as ExoPlayer does.
package com.google.android.exoplayer2;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.TextureView;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.video.VideoListener;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements Player {
    public static final class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public SimpleExoPlayer build() {
            return new SimpleExoPlayer(context);
        }
    }

    private final Context context;
    private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<VideoListener> videoListeners = new CopyOnWriteArrayList<>();
    private MediaPlayer mediaPlayer;
    private Surface surface;
    private boolean playWhenReady;
    private int state = STATE_IDLE;
    private int repeatMode = REPEAT_MODE_OFF;
    private float volume = 1f;

    private SimpleExoPlayer(Context context) {
        this.context = context.getApplicationContext();
    }

    private void setState(int newState) {
        state = newState;
        for (EventListener l : listeners) {
            l.onPlayerStateChanged(playWhenReady, state);
        }
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    public void addVideoListener(VideoListener listener) {
        videoListeners.add(listener);
    }

    public void removeVideoListener(VideoListener listener) {
        videoListeners.remove(listener);
    }

    public void prepare(MediaSource mediaSource) {
        releasePlayer();
        MediaPlayer mp = new MediaPlayer();
        mediaPlayer = mp;
        mp.setLooping(repeatMode != REPEAT_MODE_OFF);
        mp.setVolume(volume, volume);
        if (surface != null) {
            mp.setSurface(surface);
        }
        mp.setOnPreparedListener(p -> {
            if (playWhenReady) {
                p.start();
            }
            setState(STATE_READY);
        });
        mp.setOnCompletionListener(p -> setState(STATE_ENDED));
        // Rotation and pixel ratio are fixed at 0 and 1 in this stub, where ExoPlayer reports the
        // values of the video track.
        mp.setOnVideoSizeChangedListener((p, width, height) -> {
            for (VideoListener l : videoListeners) {
                l.onVideoSizeChanged(width, height, 0, 1f);
            }
        });
        mp.setOnInfoListener((p, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                for (VideoListener l : videoListeners) {
                    l.onRenderedFirstFrame();
                }
            }
            return false;
        });
        mp.setOnErrorListener((p, what, extra) -> {
            fail("MediaPlayer error " + what + "/" + extra);
            return true;
        });
        try {
            mp.setDataSource(context, mediaSource.getUri());
            setState(STATE_BUFFERING);
            mp.prepareAsync();
        } catch (IOException | RuntimeException e) {
            fail(String.valueOf(e.getMessage()));
        }
    }

    private void fail(String message) {
        ExoPlaybackException error = new ExoPlaybackException(message);
        for (EventListener l : listeners) {
            l.onPlayerError(error);
        }
        releasePlayer();
        setState(STATE_IDLE);
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        if (mediaPlayer != null && state == STATE_READY) {
            if (playWhenReady) {
                mediaPlayer.start();
            } else if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            setState(STATE_READY);
        }
    }

    public boolean isPlaying() {
        return playWhenReady && state == STATE_READY && mediaPlayer != null && mediaPlayer.isPlaying();
    }

    /**
     * The surface is taken only if the texture already exists; ExoPlayer also listens to the
     * TextureView and picks up a surface that appears or is replaced later.
     */
    public void setVideoTextureView(TextureView textureView) {
        SurfaceTexture texture = textureView == null ? null : textureView.getSurfaceTexture();
        surface = texture == null ? null : new Surface(texture);
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(volume, volume);
        }
    }

    public int getRepeatMode() {
        return repeatMode;
    }

    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(repeatMode != REPEAT_MODE_OFF);
        }
    }

    /**
     * A seek while idle is dropped here, whereas ExoPlayer keeps it for the next preparation.
     */
    public void seekTo(long positionMs) {
        if (mediaPlayer != null && state != STATE_IDLE) {
            mediaPlayer.seekTo((int) positionMs);
        }
    }

    public long getCurrentPosition() {
        return mediaPlayer != null && state != STATE_IDLE ? mediaPlayer.getCurrentPosition() : 0;
    }

    /**
     * An unknown duration gives -1 here; ExoPlayer gives C.TIME_UNSET.
     */
    public long getDuration() {
        return mediaPlayer != null && (state == STATE_READY || state == STATE_ENDED) ? mediaPlayer.getDuration() : -1;
    }

    public void stop() {
        stop(false);
    }

    /**
     * reset is ignored in this stub; a stop always discards the MediaPlayer and its position.
     */
    public void stop(boolean reset) {
        if (mediaPlayer != null) {
            releasePlayer();
            setState(STATE_IDLE);
        }
    }

    public void release() {
        releasePlayer();
        state = STATE_IDLE;
        listeners.clear();
        videoListeners.clear();
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            MediaPlayer mp = mediaPlayer;
            mediaPlayer = null;
            mp.release();
        }
    }
}
