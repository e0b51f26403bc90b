/*
 * Subclasses override the four added hooks rather than the base methods this class already
 * overrides; overriding initObjects directly, for example, would skip setupAdapter. The handler
 * helpers stop queued messages from reaching a page that has been destroyed.
 */
package com.lormedex.calridex.base;

import android.os.Bundle;
import android.os.Handler;

import com.gj.basemodule.base.BaseMFragmentActivity;

/**
 * Base activity of the live module, a {@link BaseMFragmentActivity} (the room hands itself on as
 * one). Its onCreate sets the layout from {@link #getLayoutId()} or {@link #getLayoutRes()} and
 * runs the hooks; the ones this class adds run once each from the base's hooks of the same place:
 * {@link #setupImmersionBar()} with the status bar, {@link #setupAdapter()} with the members,
 * {@link #initTitle(Bundle)} after the views, {@link #loadData(Bundle)} last.
 */
public abstract class BaseFragmentActivity extends BaseMFragmentActivity {

    /**
     * Built from the runtime subclass, so each page logs under its own simple name.
     */
    protected final String TAG = getClass().getSimpleName();

    /** The base's handler; its messages go to {@link #handleMessage(android.os.Message)}. */
    protected Handler mHandler = handler;

    /** A layout of 0 sets none. */
    @Override
    protected int getLayoutId() {
        // When getLayoutRes returns 0, NO_LAYOUT is returned and no layout is set; any other value
        // is the layout used.
        return getLayoutRes() != 0 ? getLayoutRes() : NO_LAYOUT;
    }

    /** The live pages style their bars themselves. */
    @Override
    protected void initImmersionBar() {
    }

    @Override
    protected void initStatusBar() {
        setupImmersionBar();
    }

    @Override
    protected void initObjects() {
        setupAdapter();
    }

    @Override
    protected void initLoadingLayout(Bundle savedInstanceState) {
        initTitle(savedInstanceState);
    }

    @Override
    protected void parseArguments(Bundle savedInstanceState) {
        loadData(savedInstanceState);
    }

    protected void setupImmersionBar() {
    }

    protected void setupAdapter() {
    }

    protected void initTitle(Bundle savedInstanceState) {
    }

    protected void loadData(Bundle savedInstanceState) {
    }

    /** Retry of a failed load; pages with a loading layout override it. */
    public void onRetry() {
    }

    protected void sendMessage(int what) {
        // mHandler is a plain protected field that a subclass may replace, so a null handler makes
        // this send nothing.
        if (mHandler != null) {
            mHandler.sendEmptyMessage(what);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Passing null removes every pending message and runnable, so none runs after the page
            // is destroyed.
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
