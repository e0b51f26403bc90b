/*
 * Three page callbacks with no defaults; every page must implement all of them.
 */
package com.gj.basemodule.listener;

/**
 * A page inside a pager, told when the pager refreshes, resumes or stops it.
 */
public interface PageLifecycleListener {
    void onPageRefresh();

    void onPageResume();

    void onPageStop();
}
