/*
 * Serves a fixed list of gift page fragments to a view pager and names the tabs by position.
 */
package com.lormedex.social.gift;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.gj.rong.R;

import java.util.ArrayList;
import java.util.List;

import tv.zenlemex.core.util.ToastUtils;

public final class GiftPagerAdapter extends FragmentPagerAdapter {
    private List<LiveGiftInternalFragment> fragments = new ArrayList<>();

    public GiftPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Copies the given fragments into its own list, so later changes to the caller's list do not
     * reach the pager.
     */
    public void setFragments(List<LiveGiftInternalFragment> fragments) {
        this.fragments.clear();
        this.fragments.addAll(fragments);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int i) {
        return fragments.get(i);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Titles follow tab order: hot, package, guard, then fans for position 3 and any higher
        // position.
        if (position == 0) {
            return ToastUtils.getString(R.string.gift_hot);
        } else if (position == 1) {
            return ToastUtils.getString(R.string.gift_package);
        } else if (position == 2) {
            return ToastUtils.getString(R.string.gift_guard);
        } else {
            return ToastUtils.getString(R.string.gift_fans);
        }
    }
}
