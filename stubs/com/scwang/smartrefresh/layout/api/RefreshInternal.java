// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh): what a header or footer view answers to.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshInternal {
    View getView();
    /** The refresh or load starts; the view shows its busy state. */
    void onStartAnimator(RefreshLayout layout, int height, int extendHeight);
    /** The refresh or load ends; returns how long (ms) the finished state stays shown. */
    int onFinish(RefreshLayout layout, boolean success);
}
