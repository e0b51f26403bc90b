/*
 * Makes initPresenter mandatory and calls onRelease before the parent onDestroy, so the presenter
 * is released before the handler's queue is cleared.
 */
package com.lormedex.calridex.base;

/**
 * Activity whose presenter is built by {@link #initPresenter()} right after initMembers, and
 * released by {@link #onRelease()} when the activity is destroyed.
 */
public abstract class BaseMvpActivity extends BaseFragmentActivity {

    @Override
    protected abstract void initPresenter();

    protected void onRelease() {
    }

    @Override
    protected void onDestroy() {
        onRelease();
        super.onDestroy();
    }
}
