/*
 * A plain ViewPager that adds only the two constructors used from code and by layout inflation;
 * paging, touch handling and adapters are all the parent's.
 */
package com.lormedex.calridex.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

/**
 * The image browser's pager: pages are swiped sideways.
 */
public class ScrollViewPager extends ViewPager {

    public ScrollViewPager(@NonNull Context context) {
        super(context);
    }

    public ScrollViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
