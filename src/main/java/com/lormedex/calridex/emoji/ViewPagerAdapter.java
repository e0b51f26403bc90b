/*
 * Serves a fixed list of prebuilt views to a ViewPager, adding each view to the container when its
 * page appears and removing it when the page goes.
 */
package com.lormedex.calridex.emoji;

import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

    private List<View> views;

    public ViewPagerAdapter(List<View> views) {
        this.views = views;
    }

    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page objects are the views themselves, so an identity check is the match test.
        return view == object;
    }

    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(views.get(position));
    }

    /**
     * Returns the same view it added, which isViewFromObject later compares against.
     */
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(views.get(position));

        return views.get(position);
    }
}
