/*
 * Builds the floating call window in code: a 90 by 160 dp video area, holding a TextureView with a
 * FrameLayout host on top, over a centered call-time text. show adds the view to the WindowManager
 * as an overlay at the top end of the screen, and hide or dismiss removes it. The attached flag
 * keeps these calls from adding or removing the view twice. Callers fill the video host or
 * TextureView through the getters and write the time with setCallTime.
 */
package com.calridex.audiochat.onevone.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.TextureView;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calridex.audiochat.R;

/**
 * 通话最小化后的悬浮窗：视频通话显示对方画面，语音通话显示通话时长。
 */
public class VoiceFloatingView extends LinearLayout {

    /** show(TYPE_VIDEO) / show(TYPE_VOICE) */
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_VOICE = 2;

    private final WindowManager windowManager;
    private final FrameLayout layoutVideo;
    private final FrameLayout cloudVideoHost;
    private final TextureView videoPlayView;
    private final TextView callTimeView;
    private boolean attached;
    private boolean callFinished;

    public VoiceFloatingView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutVideo = new FrameLayout(context);
        videoPlayView = new TextureView(context);
        cloudVideoHost = new FrameLayout(context);
        layoutVideo.addView(videoPlayView);
        // Added after the TextureView, so this host draws above it.
        layoutVideo.addView(cloudVideoHost);
        callTimeView = new TextView(context);
        callTimeView.setGravity(Gravity.CENTER);
        addView(layoutVideo, new LayoutParams(dp(90), dp(160)));
        addView(callTimeView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private int dp(int value) {
        // Converts dp to pixels and truncates: at density 2.75, 90 dp is 247.5 and becomes 247.
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    public FrameLayout getLayoutVideo() {
        return layoutVideo;
    }

    public FrameLayout getTXCloudVideoView() {
        return cloudVideoHost;
    }

    public TextureView getVideoPlayView() {
        return videoPlayView;
    }

    public void show(int type) {
        // Visibility is set on every call, even when already attached, so show(TYPE_VOICE) after
        // show(TYPE_VIDEO) hides the video area without re-adding the window.
        layoutVideo.setVisibility(type == TYPE_VIDEO ? VISIBLE : GONE);
        callTimeView.setVisibility(VISIBLE);
        // WindowManager throws if the same view is added twice.
        if (attached) {
            return;
        }
        // Both overlay types need the draw-over-other-apps permission. FLAG_NOT_FOCUSABLE leaves
        // key input to the windows behind.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.END;
        windowManager.addView(this, params);
        attached = true;
    }

    public void showCallConnected() {
        // Clears the flag only; the finished text stays until setCallTime writes a new time.
        callFinished = false;
    }

    public void showCallFinished() {
        callFinished = true;
        callTimeView.setText(R.string.call_finished);
    }

    public boolean isCallFinished() {
        return callFinished;
    }

    public void setCallTime(String duration) {
        callTimeView.setText(duration);
    }

    /** 移除悬浮窗 */
    public void hide() {
        // removeView throws for a view that is not attached, so repeated hides are ignored.
        if (attached) {
            windowManager.removeView(this);
            attached = false;
        }
    }

    /** 回到通话界面时关闭悬浮窗 */
    public void dismiss() {
        hide();
    }
}
