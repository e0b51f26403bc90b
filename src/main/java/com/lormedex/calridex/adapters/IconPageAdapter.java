package com.lormedex.calridex.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.viewpagerindicator.IconPagerAdapter;

import java.util.List;

/**
 * Pages of ready-made views, each marked in an IconPageIndicator by the same icon.
 */
public class IconPageAdapter<T extends View> extends PagerAdapter implements IconPagerAdapter {
    private final List<T> views;
    private final int iconRes;

    public IconPageAdapter(List<T> views, @DrawableRes int iconRes) {
        this.views = views;
        this.iconRes = iconRes;
    }

    @Override
    public int getIconResId(int index) {
        return iconRes;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        T view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
