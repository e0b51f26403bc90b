/*
 * An indeterminate ProgressBar: the constructor switches indeterminate mode on, so it shows
 * endless motion instead of a progress value.
 */
package com.lormedex.calridex.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The spinning wheel a list shows while its data loads.
 */
public class LoadingProgress extends ProgressBar {
    public LoadingProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
