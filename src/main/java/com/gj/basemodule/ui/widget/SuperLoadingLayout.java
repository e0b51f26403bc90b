/*
 * Switches a frame between a progress bar, an empty view, an error view and its own content
 * children. The constructor adds the three state views first, so children inflated from a layout
 * come after them. setStatus shows or hides every child, treating anything that is not a state
 * view as content. A tap on the error view runs retry.
 */
package com.gj.basemodule.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.gj.basemodule.R;

/**
 * Frame that shows one of its states over the content: 0 loading, 1 empty, 2 failed (tap to retry),
 * 3 the content, 4 nothing but the content area, left blank.
 */
public class SuperLoadingLayout extends FrameLayout {
    public static final int STATE_LOADING = 0;
    public static final int STATE_EMPTY = 1;
    public static final int STATE_ERROR = 2;
    public static final int STATE_CONTENT = 3;
    public static final int STATE_NONE = 4;

    /** Called when loading starts: at {@link #startLoading} and at a retry. */
    public interface OnStartLoadDataListener {
        void onStartLoadData();
    }

    public abstract static class OnLoadDataListener implements OnStartLoadDataListener {
    }

    public interface OnRetryListener {
        void onRetry();
    }

    private View loadingView;
    private View emptyView;
    private View errorView;
    /**
     * Starts as content, so until a state is set the layout shows its children as given.
     */
    private int state = STATE_CONTENT;
    private OnStartLoadDataListener loadListener;
    private OnRetryListener retryListener;

    public SuperLoadingLayout(Context context) {
        this(context, null);
    }

    public SuperLoadingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuperLoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadingView = new ProgressBar(context);
        emptyView = LayoutInflater.from(context).inflate(R.layout.layout_super_loading_empty, this, false);
        errorView = LayoutInflater.from(context).inflate(R.layout.layout_super_loading_error, this, false);
        // The error view is the only tap target; the empty view has no listener.
        errorView.setOnClickListener(v -> retry());
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(emptyView);
        addView(errorView);
        setStatus(state);
    }

    private void retry() {
        if (retryListener != null) {
            retryListener.onRetry();
        }
        // Without a loader the error view stays shown, and only the retry listener runs.
        if (loadListener != null) {
            setStatus(STATE_LOADING);
            loadListener.onStartLoadData();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs again here because content children from a layout are added only after the
        // constructor, so the current state now covers them too.
        setStatus(state);
    }

    public void setStatus(int status) {
        state = status;
        loadingView.setVisibility(status == STATE_LOADING ? VISIBLE : GONE);
        emptyView.setVisibility(status == STATE_EMPTY ? VISIBLE : GONE);
        errorView.setVisibility(status == STATE_ERROR ? VISIBLE : GONE);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != loadingView && child != emptyView && child != errorView) {
                // Any other value, such as STATE_NONE, hides the content and all three state
                // views, which leaves the area blank.
                child.setVisibility(status == STATE_CONTENT ? VISIBLE : GONE);
            }
        }
    }

    public void setState(int state) {
        setStatus(state);
    }

    public void setLoadingStatus(int status) {
        setStatus(status);
    }

    public int getStatus() {
        return state;
    }

    /** Shows the loading state and runs the loader. */
    public void startLoading(OnStartLoadDataListener listener) {
        loadListener = listener;
        setStatus(STATE_LOADING);
        // The loader runs synchronously once loading is shown, and it must set another state
        // itself, because nothing here leaves loading.
        listener.onStartLoadData();
    }

    /** Sets the loader and runs it, as startLoading does. */
    public void setOnStartLoadDataListener(OnStartLoadDataListener listener) {
        startLoading(listener);
    }

    public void setOnLoadDataListener(OnLoadDataListener listener) {
        // Only stores the loader; unlike setOnStartLoadDataListener it does not start loading, so
        // the loader first runs on a retry.
        loadListener = listener;
    }

    public void setRetryListener(OnRetryListener listener) {
        retryListener = listener;
    }

    public void setOnRetryListener(OnRetryListener listener) {
        retryListener = listener;
    }

    public View getEmptyView() {
        return emptyView;
    }

    /** Replaces the empty view with one inflated from the layout. */
    public void setEmptyView(int layoutRes) {
        removeView(emptyView);
        emptyView = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
        // The new view is added as the last child, and setStatus then applies the current state to
        // it.
        addView(emptyView);
        setStatus(state);
    }
}
