/*
 * Passes a copy of the given views to the ViewPagerAdapter base and returns the same drawable for
 * every page, whatever the index.
 */
package com.lormedex.calridex.adapters;

import android.view.View;

import androidx.annotation.DrawableRes;

import com.lormedex.calridex.emoji.ViewPagerAdapter;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The pager of ready-made views ({@link ViewPagerAdapter}), each page marked in an IconPageIndicator by the same icon.
 */
public class IconPageAdapter<T extends View> extends ViewPagerAdapter implements IconPagerAdapter {
    private final int iconRes;

    public IconPageAdapter(List<T> views, @DrawableRes int iconRes) {
        // The pager gets its own list, so later changes to the caller's list do not change the
        // pages.
        super(new ArrayList<>(views));
        this.iconRes = iconRes;
    }

    @Override
    public int getIconResId(int index) {
        return iconRes;
    }
}
