/*
 * Wealth ranking with day, week and all-time tabs. Each tab is a RankInternalFragment that shows
 * no anchor level, count or hot value and carries its own explanation tip. Selecting a page only
 * logs a click event named for that tab.
 */
package com.lormedex.calridex.fragments.ranking;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lormedex.calridex.R;
import com.lormedex.calridex.model.RankUserBean;
import com.gj.basemodule.common.OperationHelper;

import java.util.ArrayList;
import java.util.List;

import tv.zenlemex.core.util.ToastUtils;

/**
 * 财富榜
 */
public class RankWealthFragment extends BaseRankFragment {

    @Override
    public void onPageSelected(int position) {
        // Positions 0, 1 and 2 match the day, week and total tabs built below, and any other
        // position logs nothing.
        switch (position) {
            case 0:
                OperationHelper.build().onOldEvent("clickUserIconInDayRankingListOfTreasure");
                break;
            case 1:
                OperationHelper.build().onOldEvent("clickUserIconInWeekRankingListOfTreasure");
                break;
            case 2:
                OperationHelper.build().onOldEvent("clickUserIconInAllRankingListOfTreasure");
                break;
            default:
                break;
        }
    }

    @Override
    protected BaseRankPagerAdapter createPagerAdapter() {
        return new WealthPagerAdapter(getChildFragmentManager());
    }

    private static class WealthPagerAdapter extends BaseRankPagerAdapter {

        WealthPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        protected List<Fragment> buildFragments(ArrayList<RankUserBean> dayRanks, ArrayList<RankUserBean> weekRanks
                , ArrayList<RankUserBean> allRanks) {
            // The order in which the tabs are added here fixes the position numbers that
            // onPageSelected relies on.
            List<Fragment> fragments = new ArrayList<>();
            RankInternalFragment dayFragment = RankInternalFragment.newInstance(dayRanks, false, false, false
                    , ToastUtils.getString(R.string.rank_wealth_day_explain));
            RankInternalFragment weekFragment = RankInternalFragment.newInstance(weekRanks, false, false, false
                    , ToastUtils.getString(R.string.rank_wealth_week_explain));
            RankInternalFragment monthFragment = RankInternalFragment.newInstance(allRanks, false
                    , false, false, ToastUtils.getString(R.string.rank_wealth_total_explain));

            fragments.add(dayFragment);
            fragments.add(weekFragment);
            fragments.add(monthFragment);

            return fragments;
        }
    }
}
