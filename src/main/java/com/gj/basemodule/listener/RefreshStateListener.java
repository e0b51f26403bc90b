/*
 * Two abstract methods, one for each indicator, so it cannot be a lambda.
 */
package com.gj.basemodule.listener;

/**
 * Ends the refresh and load-more indicators.
 */
public interface RefreshStateListener {
    void finishRefresh();

    void finishLoadMore();
}
