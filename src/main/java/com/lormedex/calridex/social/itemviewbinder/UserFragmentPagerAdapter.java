/*
 * Pages a list of fragments, titling position 0 with the achievement string and every other
 * position with the photo string. getItemPosition always returns POSITION_NONE, so each
 * notifyDataSetChanged makes the pager drop and rebuild every page.
 */
package com.lormedex.calridex.social.itemviewbinder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.lormedex.calridex.R;

import java.util.List;

import tv.zenlemex.core.util.ToastUtils;

public class UserFragmentPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * The caller's list is kept by reference, so changes to it show up after notifyDataSetChanged.
     */
    List<Fragment> fragments;

    public UserFragmentPagerAdapter(@NonNull FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return position == 0 ? ToastUtils.getString(R.string.user_achievement) : ToastUtils.getString(R.string.user_photo);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

}
