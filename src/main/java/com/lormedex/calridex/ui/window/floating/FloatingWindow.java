/*
 * Shows a small draggable panel over an activity's window with an anchor's avatar, name and an
 * animated image, plus a close button and an optional first-time hint. show first calls
 * removeView, which drops the old view, so bindView inflates a fresh layout each time and wires
 * the listeners stored at that moment. The panel is then added as an application panel anchored to
 * the bottom-right corner. onTouch drags it by changing its offset from that corner and turns a
 * short, still touch into a click. The last dragged offset is kept in savedX/savedY for a later
 * show that does not ask for the top position.
 */
package com.lormedex.calridex.ui.window.floating;

import android.app.Activity;
import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormedex.calridex.R;
import com.lormedex.calridex.ext.UiExtKt;
import com.lormedex.calridex.live.model.SocialAnchorInfo;
import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.utils.ScreenUtils;

import pl.droidsonroids.gif.GifImageView;

import tv.zenlemex.core.util.ToastUtils;

/**
 * Floating window
 */
class FloatingWindow implements View.OnTouchListener {

    /**
     * Built on first need in setOnline from a zero-saturation matrix, then reused for every later
     * grey-out.
     */
    private ColorMatrixColorFilter grayFilter;

    /**
     * The touch slop for the screen
     */
    private int touchSlop;
    /**
     * In milliseconds; a touch held this long or longer is not turned into a click on release.
     */
    private int longPressTimeout;

    /**
     * Previous pointer position during a drag; each move is measured from here.
     */
    private int lastRawX = -1;
    private int lastRawY = -1;
    /**
     * Last offset from the right and bottom edges, written on every accepted move; they start at
     * -1 and are used as they are by a show with showToTop false.
     */
    private int savedX = -1;
    private int savedY = -1;
    /**
     * Pointer position at ACTION_DOWN, used on release to test whether the finger stayed within
     * the touch slop.
     */
    private int startRawX;
    private int startRawY;
    private long downTime;
    private boolean isDragged;

    private ViewGroup rootView;
    private ImageView avatarView;
    private GifImageView gifView;
    private TextView nameView;
    private View closeButton;
    private View firstHintView;

    /**
     * A new object on every show; onTouch changes its x and y in place and hands it back to the
     * window manager.
     */
    private WindowManager.LayoutParams layoutParams;
    private WindowManager windowManager;
    private View.OnClickListener closeListener;
    private View.OnClickListener bodyClickListener;

    /**
     * 是否显示
     */
    private boolean showing;

    private boolean isOnline = true;

    /**
     * Touch slop is scaled for the display of the context ToastUtils supplies; the long-press
     * timeout is a fixed system value.
     */
    FloatingWindow() {
        touchSlop = ViewConfiguration.get(ToastUtils.getContext()).getScaledTouchSlop();
        longPressTimeout = ViewConfiguration.getLongPressTimeout();
    }

    /**
     * Shows the floating window on the given activity
     */
    public void show(Activity activity, SocialAnchorInfo anchorInfo, boolean showToTop, boolean isFirstNotice) {
        // Removing first keeps rootView from being added twice and forces a fresh inflate; showing
        // is set true even if the early return below adds nothing.
        removeView();
        showing = true;
        // A panel window needs its parent's window token, which is null until the decor view is
        // attached.
        if (activity.getWindow() == null || activity.getWindow().getDecorView().getWindowToken() == null || anchorInfo
                == null) {
            return;
        }
        bindView(activity, anchorInfo, isFirstNotice);
        //initialize the layout params
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Fixed at 139 dp wide; the height follows the layout.
        layoutParams.width = ToastUtils.dpToPx(139);
        // FLAG_NOT_FOCUSABLE leaves key input and focus with the activity underneath.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams
                .FLAG_LAYOUT_IN_SCREEN;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        layoutParams.token = activity.getWindow().getDecorView().getWindowToken();
        // With right/bottom gravity, x and y are distances from the right and bottom edges, not
        // from the top-left.
        layoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        // x stays 0 from the new LayoutParams, so the panel sits on the right edge, 74 dp above
        // the bottom.
        if (showToTop) {
            layoutParams.y = UiExtKt.dpToPx(74);
        } else {
            layoutParams.x = savedX;
            layoutParams.y = savedY;
        }
        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(rootView, layoutParams);
    }

    private void bindView(Activity activity, SocialAnchorInfo anchorInfo, boolean isFirstNotice) {
        // rootView is null after every removeView, so in practice this branch runs on each show
        // and picks up the current listener fields.
        if (rootView == null) {
            // Inflated with no parent; the window's LayoutParams set in show decide the size.
            rootView = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.social_floating_window, null);
            avatarView = rootView.findViewById(R.id.ivAvatar);
            gifView = rootView.findViewById(R.id.gifImageView);
            nameView = rootView.findViewById(R.id.tvName);
            closeButton = rootView.findViewById(R.id.ivClose);
            firstHintView = rootView.findViewById(R.id.groupFirstHint);
            rootView.setOnTouchListener(this);
            closeButton.setOnClickListener(closeListener);
            rootView.setOnClickListener(bodyClickListener);
        }
        // The hint's visibility is set afresh on every show.
        firstHintView.setVisibility(isFirstNotice ? View.VISIBLE : View.GONE);
        // bg_user_default serves as both the placeholder and the fallback when loading fails.
        ImageLoader.getInstance().loadImage(ToastUtils.getContext(), avatarView, anchorInfo.modHeadPic, R.drawable.bg_user_default, R.drawable
                .bg_user_default);
        nameView.setText(anchorInfo.nickname);
        // Applies the stored online state to the newly bound views.
        setOnline(isOnline);
    }

    /**
     * Removes the floating view
     */
    public void removeView() {
        showing = false;
        if (rootView != null) {
            // Only an attached view has a parent, so windowManager is used only after a show has
            // added the view.
            if (rootView.getParent() != null) {
                windowManager.removeView(rootView);
                rootView.removeAllViews();
            }
            // The child view fields still point at the detached views until the next bindView
            // replaces them.
            rootView = null;
        }
    }

    /**
     * Returns true for every event, so the root's own click handling never runs; ACTION_UP calls
     * performClick itself instead.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int newRawX;
        int newRawY;
        int xMoved;
        int yMoved;
        int newX;
        int newY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastRawX = (int) event.getRawX();
                lastRawY = (int) event.getRawY();
                startRawX = lastRawX;
                startRawY = lastRawY;
                downTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_UP:
                // Example: slop 16 px, down at (500,800), up at (510,805) after 200 ms with a 500
                // ms timeout; both deltas are under 16 and 200 < 500, so the body click listener
                // runs.
                if (Math.abs(event.getRawX() - startRawX) < touchSlop
                        && Math.abs(event.getRawY() - startRawY) < touchSlop) {
                    // a short touch that stays within the touch slop produces the click event
                    long duration = System.currentTimeMillis() - downTime;
                    if (duration < longPressTimeout) {
                        rootView.performClick();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                newRawX = (int) event.getRawX();
                newRawY = (int) event.getRawY();
                // ignore moves too close to the top or bottom edge of the screen
                if (newRawY >= ScreenUtils.getScreenHeight(ToastUtils.getContext()) - ToastUtils.dpToPx(48) || newRawY <= ToastUtils.dpToPx(50))
                {
                    return true;
                }
                xMoved = newRawX - lastRawX;
                yMoved = newRawY - lastRawY;
                // Offsets grow away from the right and bottom edges, so moves are subtracted: a
                // finger moving 20 px right gives xMoved 20 and x drops by 20, sliding the panel
                // right.
                newX = layoutParams.x - xMoved;
                newY = layoutParams.y - yMoved;
                layoutParams.x = newX;
                layoutParams.y = newY;
                windowManager.updateViewLayout(rootView, layoutParams);
                lastRawX = newRawX;
                lastRawY = newRawY;
                savedX = layoutParams.x;
                savedY = layoutParams.y;
                break;
        }
        return true;
    }

    /**
     * 设置在线和离线状态
     */
    public void setOnline(boolean online) {
        // Before the first bind there is no view to tint; the online state is stored and applied
        // on the next bind.
        isOnline = online;
        if (avatarView == null) {
            return;
        }
        // The filter is made once and shared by every later grey-out.
        if (grayFilter == null) {
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0);
            grayFilter = new ColorMatrixColorFilter(matrix);
        }
        // A null filter removes the tint.
        avatarView.setColorFilter(online ? null : grayFilter);
        // INVISIBLE hides the animation but keeps its space, so the panel's size does not change.
        gifView.setVisibility(online ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Read only when bindView inflates the layout, so it must be set before show to take effect.
     */
    public void setCloseListener(View.OnClickListener listener) {
        closeListener = listener;
    }

    public void setBodyClickListener(View.OnClickListener listener) {
        bodyClickListener = listener;
    }

    /**
     * hide the bubble hint
     */
    public void hideHint() {
        // isShown is true only when the hint and all its ancestors are visible and attached;
        // INVISIBLE keeps the hint's space in the layout.
        if (firstHintView != null && firstHintView.isShown()) {
            firstHintView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * True from the start of show until removeView, including shows that returned early without
     * adding a view.
     */
    public boolean isShowing() {
        return showing;
    }
}
