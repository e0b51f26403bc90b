/*
 * A single-method interface usable as a lambda; the view passed in identifies what was clicked.
 */
package com.gj.basemodule.listener;

import android.view.View;

/**
 * Receives clicks on a popup's views.
 */
public interface ViewClickListener {
    void onViewClick(View view);
}
