// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh): the view shown above the content while pulling down.
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader extends RefreshInternal {
    /** Pulled down: percent is the offset over the header height (1 = far enough to refresh). */
    void onPullingDown(float percent, int offset, int headerHeight, int extendHeight);
}
