/*
 * Hot ranking screen. Its adapter builds three pages, day, week and all-time, each with the same
 * three flags and its own explanation text. onPageSelected logs a separate analytics event for
 * each page.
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

public class RankHotFragment extends BaseRankFragment {
    @Override
    public void onPageSelected(int position) {
        // setRankData also calls this with 0, so the day event is logged on each data load as well
        // as on page changes. Positions outside 0 to 2 log nothing.
        switch (position) {
            case 0:
                OperationHelper.build().onOldEvent("clickUserIconInDayRankingListOfHot");
                break;
            case 1:
                OperationHelper.build().onOldEvent("clickUserIconInWeekRankingListOfHot");
                break;
            case 2:
                OperationHelper.build().onOldEvent("clickUserIconInAllRankingListOfHot");
                break;
        }
    }

    @Override
    protected BaseRankPagerAdapter createPagerAdapter() {
        return new RankHotPagerAdapter(getChildFragmentManager());
    }

    private static class RankHotPagerAdapter extends BaseRankPagerAdapter {
        RankHotPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        protected List<Fragment> buildFragments(ArrayList<RankUserBean> last, ArrayList<RankUserBean> week, ArrayList<RankUserBean> all) {
            List<Fragment> fragments = new ArrayList<>();
            // The last, week and all lists go in the same order as the base adapter's titles (day,
            // week, total). Only the list and the explanation string differ from page to page.
            RankInternalFragment fragment1 = RankInternalFragment.newInstance(last, true, true, true, ToastUtils.getString(R.string.rank_hot_day_explain));
            RankInternalFragment fragment2 = RankInternalFragment.newInstance(week, true, true, true, ToastUtils.getString(R.string.rank_hot_week_explain));
            RankInternalFragment fragment3 = RankInternalFragment.newInstance(all, true, true, true, ToastUtils.getString(R.string.rank_hot_total_explain));

            fragments.add(fragment1);
            fragments.add(fragment2);
            fragments.add(fragment3);
            return fragments;
        }
    }
}
