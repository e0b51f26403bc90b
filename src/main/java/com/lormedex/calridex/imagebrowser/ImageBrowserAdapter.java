/*
 * Feeds a ViewPager one image page per url: getCount is the size of the caller's list, read each
 * time, and getItem builds a fresh page from the url at that position.
 */
package com.lormedex.calridex.imagebrowser;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

/** One {@link ImagePagerFragment} per image url. */
public class ImageBrowserAdapter extends FragmentStatePagerAdapter {
    private final List<String> imageUrls;

    public ImageBrowserAdapter(Context context, List<String> imageUrls, FragmentManager fm) {
        // Pages that leave the screen are destroyed and their state saved, and only the page on
        // screen is resumed.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.imageUrls = imageUrls;
    }

    @Override
    public Fragment getItem(int position) {
        return ImagePagerFragment.newInstance(imageUrls.get(position));
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }
}
