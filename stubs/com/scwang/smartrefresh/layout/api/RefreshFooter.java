// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh): the view shown below the content while pulling up.
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter extends RefreshInternal {
    /** Pulled up: percent is the offset over the footer height (1 = far enough to load more). */
    void onPullingUp(float percent, int offset, int footerHeight, int extendHeight);
    /** Shows or clears the "no more data" state; returns whether the footer handles it. */
    boolean setLoadmoreFinished(boolean finished);
}
