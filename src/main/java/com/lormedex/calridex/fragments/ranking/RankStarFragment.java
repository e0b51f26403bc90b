/*
 * Supplies the star ranking's pager adapter. Its buildFragments gets the day, week and all-time
 * lists and returns one RankInternalFragment per list, in that order, each with a matching
 * explanation string.
 */
package com.lormedex.calridex.fragments.ranking;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lormedex.calridex.R;
import com.lormedex.calridex.model.RankUserBean;

import java.util.ArrayList;
import java.util.List;

import tv.zenlemex.core.util.ToastUtils;

/**
 * 明星榜: the hosts ranked by the stars they received, by day, week and in all, with their level
 * and star count shown.
 */
public class RankStarFragment extends BaseRankFragment {

    /**
     * Page changes need no handling here.
     */
    @Override
    public void onPageSelected(int position) {
    }

    @Override
    protected BaseRankPagerAdapter createPagerAdapter() {
        return new StarPagerAdapter(getChildFragmentManager());
    }

    private static class StarPagerAdapter extends BaseRankPagerAdapter {

        StarPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        protected List<Fragment> buildFragments(ArrayList<RankUserBean> dayRanks, ArrayList<RankUserBean> weekRanks
                , ArrayList<RankUserBean> allRanks) {
            List<Fragment> fragments = new ArrayList<>();
            // All three pages pass true, true, false, so they differ only in their list and
            // explanation text.
            fragments.add(RankInternalFragment.newInstance(dayRanks, true, true, false
                    , ToastUtils.getString(R.string.rank_star_day_explain)));
            fragments.add(RankInternalFragment.newInstance(weekRanks, true, true, false
                    , ToastUtils.getString(R.string.rank_star_week_explain)));
            fragments.add(RankInternalFragment.newInstance(allRanks, true, true, false
                    , ToastUtils.getString(R.string.rank_star_total_explain)));
            return fragments;
        }
    }
}
