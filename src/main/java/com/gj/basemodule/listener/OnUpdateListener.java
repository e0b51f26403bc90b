/*
 * Three parent callbacks, all abstract, so each child must implement every one.
 */
package com.gj.basemodule.listener;

/**
 * A child fragment, told about its parent's lazy load, pause and show.
 */
public interface OnUpdateListener {
    void onParentLazyLoad();

    void onParentPause();

    void onParentShow();
}
