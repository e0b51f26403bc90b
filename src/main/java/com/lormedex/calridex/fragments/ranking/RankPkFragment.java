/*
 * PK ranking with a week tab and an all-time tab, plus a panel showing the current user's win
 * rate, wins and losses. setRankData keeps the RankBean, shows the panel only for moderators,
 * hands the data to the pager adapter and then selects page 0, which fills the panel from myWeek.
 * Switching pages refills the panel from myWeek or myAll, so once data has arrived the panel
 * matches the visible tab.
 */
package com.lormedex.calridex.fragments.ranking;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lormedex.calridex.R;
import com.lormedex.calridex.model.RankBean;
import com.lormedex.calridex.model.RankUserBean;
import com.gj.basemodule.common.OperationHelper;

import java.util.ArrayList;
import java.util.List;

import tv.zenlemex.core.util.ToastUtils;

/**
 * PK 排行榜
 */
public class RankPkFragment extends BaseRankFragment {

    TextView winRateView;
    TextView winCountView;
    TextView loseCountView;
    LinearLayout pkInfoLayout;

    private RankBean rankBean;

    /**
     * Uses its own layout, which must provide tv_win_p, tv_win, tv_lost and ry_pk_info as well as
     * whatever super.initViews looks up.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_rank_pk;
    }

    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                OperationHelper.build().onOldEvent("clickAnchorIconInDayRankingListOfPK");
                setPeriodText(0);
                break;
            case 1:
                OperationHelper.build().onOldEvent("clickAnchorIconInDayRankingListOfPK");
                setPeriodText(1);
                break;
            default:
                break;
        }
    }

    @Override
    protected void initViews() {
        // The base views are looked up first, then the PK stat views.
        super.initViews();

        winRateView = rootView.findViewById(R.id.tv_win_p);
        winCountView = rootView.findViewById(R.id.tv_win);
        loseCountView = rootView.findViewById(R.id.tv_lost);

        pkInfoLayout = rootView.findViewById(R.id.ry_pk_info);
    }

    /**
     * Index 0 reads myWeek and index 1 reads myAll, and nothing happens before rankBean is set.
     * The rate is multiplied by 100 and truncated, so 0.567 shows as "56%".
     */
    private void setPeriodText(int index) {
        switch (index) {
            case 0:
                if (rankBean != null) {
                    winRateView.setText(getString(R.string.rank_pk_win_p_week, (int) (rankBean.myWeek.winRate * 100) + "%"));
                    winCountView.setText(getString(R.string.rank_pk_win, rankBean.myWeek.winner));
                    loseCountView.setText(getString(R.string.rank_pk_lost, rankBean.myWeek.loser));
                }
                break;
            case 1:
                if (rankBean != null) {
                    winRateView.setText(getString(R.string.rank_pk_win_p_month, (int) (rankBean.myAll.winRate * 100) + "%"));
                    winCountView.setText(getString(R.string.rank_pk_win, rankBean.myAll.winner));
                    loseCountView.setText(getString(R.string.rank_pk_lost, rankBean.myAll.loser));
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void setRankData(RankBean data) {
        this.rankBean = data;
        // pkInfoLayout is null when data arrives before initViews, and in that case only the bean
        // is kept.
        if (pkInfoLayout != null) {
            if (this.rankBean != null && this.rankBean.isModerator) {
                pkInfoLayout.setVisibility(View.VISIBLE);
            } else {
                pkInfoLayout.setVisibility(View.GONE);
            }
        }
        pagerAdapter.setData(data);
        // Fills the panel for the week tab, which is page 0.
        onPageSelected(0);
    }

    @Override
    protected BaseRankPagerAdapter createPagerAdapter() {
        return new PkPagerAdapter(getChildFragmentManager());
    }

    private static class PkPagerAdapter extends BaseRankPagerAdapter {

        PkPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Any position other than 0 gets the total title.
            if (position == 0) {
                return ToastUtils.getString(R.string.rank_weekP);
            } else {
                return ToastUtils.getString(R.string.rank_totalP);
            }
        }

        @Override
        protected List<Fragment> buildFragments(ArrayList<RankUserBean> dayRanks, ArrayList<RankUserBean> weekRanks
                , ArrayList<RankUserBean> allRanks) {
            List<Fragment> fragments = new ArrayList<>();
            // The week tab uses weekRanks and the total tab uses allRanks. Both show anchor level
            // and count but not hot.
            RankInternalFragment weekFragment = RankInternalFragment.newInstance(weekRanks, true, true, false
                    , ToastUtils.getString(R.string.rank_pk_week_explain));
            RankInternalFragment monthFragment = RankInternalFragment.newInstance(allRanks, true, true, false
                    , ToastUtils.getString(R.string.rank_pk_month_explain));

            fragments.add(weekFragment);
            fragments.add(monthFragment);

            return fragments;
        }
    }
}
