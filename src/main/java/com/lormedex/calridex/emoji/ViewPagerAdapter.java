package com.lormedex.calridex.emoji;

import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

/**
 * Pager adapter over a fixed list of prebuilt page views; pages are added and removed by position,
 * never recreated.
 */
public class ViewPagerAdapter extends PagerAdapter {

    private List<View> views;

    public ViewPagerAdapter(List<View> views) {
        this.views = views;
    }

    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // The page object returned by instantiateItem is the view itself, so identity comparison
        // is enough.
        return arg0 == arg1;
    }

    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    public void destroyItem(View arg0, int arg1, Object arg2) {
        ((ViewPager) arg0).removeView(views.get(arg1));
    }

    /**
     * Returns the same view it adds so isViewFromObject can match it.
     */
    public Object instantiateItem(View arg0, int arg1) {
        ((ViewPager) arg0).addView(views.get(arg1));

        return views.get(arg1);
    }
}
