/*
 * TextureView that plays a local video file muted and in a loop. setVideoPath only installs a
 * SurfaceTextureListener; playback starts when the texture becomes available. At that point the
 * listener wraps the texture in a Surface, creates a MediaPlayer on the file and prepares it
 * synchronously. The prepared callback then turns on looping, sets the volume to zero and starts
 * playback. Once the video size is known, the view's transform is set to center-inside for
 * landscape video and center-crop otherwise. When the surface goes away, the listener clears the
 * Surface reference and returns true, so the view releases its SurfaceTexture.
 */
package com.lormedex.calridex.live.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import java.io.File;

/**
 * 静音视频播放
 */
public class SilentVideoPlayer extends TextureView {

    private MediaPlayer mediaPlayer;
    private Surface surface;

    public SilentVideoPlayer(Context context) {
        this(context, null);
    }

    public SilentVideoPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SilentVideoPlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Nothing plays until onSurfaceTextureAvailable is delivered to this listener; the path is
     * captured in the closure for that moment.
     */
    public void setVideoPath(String path) {

        setSurfaceTextureListener(new SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // The Surface is kept in the field so the player can render into it and the
                // reference can be cleared when the texture is destroyed.
                SilentVideoPlayer.this.surface = new Surface(surface);
                try {
                    File file = new File(path);
                    mediaPlayer = new MediaPlayer();
                    // 设置要播放的文件
                    mediaPlayer.setDataSource(file.getAbsolutePath());
                    // 设置播放画面
                    mediaPlayer.setSurface(SilentVideoPlayer.this.surface);
                    mediaPlayer.setOnPreparedListener(mp -> onPrepared(mp));
                    mediaPlayer.setOnVideoSizeChangedListener((mp, width1, height1) -> onVideoSizeChanged(mp, width1, height1));
                    // 播放准备工作
                    mediaPlayer.prepare();
                } catch (Exception e) {
                    // Any failure while opening or preparing the file is only printed, and
                    // playback does not start.
                    e.printStackTrace();
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                SilentVideoPlayer.this.surface = null;
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }

            private void onPrepared(MediaPlayer mediaPlayer) {
                // The parameter shadows the field, but the field is what gets configured.
                // setVolume(0, 0) mutes both channels, and looping restarts the video at its end
                // without another prepare.
                SilentVideoPlayer.this.mediaPlayer.setLooping(true);
                SilentVideoPlayer.this.mediaPlayer.setVolume(0, 0);
                SilentVideoPlayer.this.mediaPlayer.start();
            }

            private void onVideoSizeChanged(MediaPlayer mediaPlayer, int w, int h) {
                int videoWidth = mediaPlayer.getVideoWidth();
                int videoHeight = mediaPlayer.getVideoHeight();
                // Video wider than tall uses center-inside, so the whole frame is visible and bars
                // may appear. Square or portrait video uses center-crop, which fills the view and
                // cuts edges. For example, 1920x1080 video uses inside and 720x1280 uses crop.
                if (videoWidth > videoHeight) {
                    scaleCenterInside(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
                } else {
                    scaleCenterCrop(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
                }
            }
        });
    }

    /**
     * Example: a 1000x1000 view and 500x800 video give sx=2 and sy=1.25. The translate and
     * preScale undo TextureView's default stretch, leaving the video at native size and centered.
     * postScale by the larger value, 2, then makes it 1000x1600, so 300 px are cut at the top and
     * at the bottom.
     */
    private void scaleCenterCrop(float mVideoWidth, float mVideoHeight) {
        float sx = (float) getWidth() / (float) mVideoWidth;
        float sy = (float) getHeight() / (float) mVideoHeight;
        Matrix matrix = new Matrix();
        float maxScale = Math.max(sx, sy);
        //第1步:把视频区移动到View区,使两者中心点重合.
        matrix.preTranslate((getWidth() - mVideoWidth) / 2, (getHeight() - mVideoHeight) / 2);
        //第2步:因为默认视频是fitXY的形式显示的,所以首先要缩放还原回来.
        matrix.preScale(mVideoWidth / (float) getWidth(), mVideoHeight / (float) getHeight());
        //第3步,等比例放大或缩小,直到视频区的一边和View一边相等.
        matrix.postScale(maxScale, maxScale, getWidth() / 2.0F, getHeight() / 2.0F);
        setTransform(matrix);
        postInvalidate();
    }

    /**
     * Example: a 1000x1000 view and 1600x900 video give sx=0.625 and sy of about 1.11. The smaller
     * factor, sx, scales the video to 1000x562.5 around the center, leaving about 219 px of empty
     * space above and below.
     */
    private void scaleCenterInside(float mVideoWidth, float mVideoHeight) {
        float sx = (float) getWidth() / (float) mVideoWidth;
        float sy = (float) getHeight() / (float) mVideoHeight;
        //第1步:把视频区移动到View区,使两者中心点重合.
        Matrix matrix = new Matrix();
        matrix.preTranslate((getWidth() - mVideoWidth) / 2, (getHeight() - mVideoHeight) / 2);
        //第2步:因为默认视频是fitXY的形式显示的,所以首先要缩放还原回来.
        matrix.preScale(mVideoWidth / (float) getWidth(), mVideoHeight / (float) getHeight());
        //第3步,等比例放大或缩小,直到视频区的一边和view一边相等.如果另一边和view的一边不相等，则留下空隙
        if (sx >= sy) {//说明宽度更接近 scaleY
            matrix.postScale(sy, sy, getWidth() / 2.0F, getHeight() / 2.0F);
        } else {//说明高度度更接近，所以应该按照宽度缩放
            matrix.postScale(sx, sx, getWidth() / 2.0F, getHeight() / 2.0F);
        }
        setTransform(matrix);
        postInvalidate();
    }
}
