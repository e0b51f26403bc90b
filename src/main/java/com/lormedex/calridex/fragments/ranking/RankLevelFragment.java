/*
 * Level ranking that loads two lists, users (type 1) and anchors (type 2), through two independent
 * requests started in initData. Each response is appended to its own list, and then both lists are
 * pushed to the pager adapter, which shows users on page 0 and anchors on page 1. Responses may
 * arrive in either order, so each push uses whatever the other list holds at that moment, possibly
 * still nothing. AutoDispose ties the requests to the fragment's ON_DESTROY so their callbacks
 * stop after destruction.
 */
package com.lormedex.calridex.fragments.ranking;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import com.lormedex.calridex.R;
import com.lormedex.calridex.common.observer.NetworkObserver;
import com.lormedex.calridex.model.RankBean;
import com.lormedex.calridex.model.RankUserBean;
import com.lormedex.calridex.user.api.UserApi;
import com.gj.basemodule.common.OperationHelper;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.ArrayList;
import java.util.List;

import tv.zenlemex.core.util.ToastUtils;

/**
 * 等级榜
 */
public class RankLevelFragment extends BaseRankFragment {

    private ArrayList<RankUserBean> userRanks = new ArrayList<>();
    private ArrayList<RankUserBean> anchorRanks = new ArrayList<>();

    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);

        // 等级榜需获取两个数据源
        loadRankData(1);
        loadRankData(2);
    }

    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                OperationHelper.build().onOldEvent("clickUserIconInDayRankingListOfHot");
                break;
            case 1:
                OperationHelper.build().onOldEvent("clickUserIconInWeekRankingListOfHot");
                break;
            default:
                break;
        }
    }

    @Override
    protected void setRankData(RankBean data) {
        super.setRankData(data);
    }

    /**
     * type picks both the request and the list that receives the result. Any value other than 1
     * goes to anchorRanks.
     */
    private void loadRankData(int type) {
        UserApi.getInstance().getRankUserList(type)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider
                        .from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new NetworkObserver() {
                    @Override
                    public void onNext(Object data) {
                        // The response is cast without a check, so a payload that is not a List
                        // throws ClassCastException here.
                        handleRankUsers((List<RankUserBean>) data);
                    }

                    public void handleRankUsers(List<RankUserBean> users) {
                        if (1 == type) {
                            userRanks.addAll(users);
                        } else {
                            anchorRanks.addAll(users);
                        }
                        setRankUsers(userRanks, anchorRanks);

                        // Every response also jumps to the anchor page without animation.
                        viewPager.setCurrentItem(1, false);
                    }
                });
    }

    @Override
    protected void setRankUsers(ArrayList<RankUserBean> dayRanks, ArrayList<RankUserBean> weekRanks) {
        pagerAdapter.setDayWeekData(dayRanks, weekRanks);
        onPageSelected(1);
    }

    @Override
    protected BaseRankPagerAdapter createPagerAdapter() {
        return new LevelPagerAdapter(getChildFragmentManager());
    }

    private static class LevelPagerAdapter extends BaseRankPagerAdapter {

        LevelPagerAdapter(FragmentManager fm) {
            super(fm);
            // Set after super so that this adapter reports the level type.
            rankType = RankFragmentFactory.BUNDLE_KEY_EXTRA_LEVEL_DATA;
        }

        @Override
        protected List<Fragment> buildFragments(ArrayList<RankUserBean> dayRanks, ArrayList<RankUserBean> weekRanks
                , ArrayList<RankUserBean> allRanks) {
            List<Fragment> fragments = new ArrayList<>();
            // The users tab hides the anchor level and shows hot. The anchors tab below shows the
            // anchor level as well as hot.
            RankInternalFragment userFragment = RankInternalFragment.newInstance(dayRanks, false, false, true
                    , ToastUtils.getString(R.string.rank_level_user));
            RankInternalFragment anchorFragment = RankInternalFragment.newInstance(weekRanks, true, false, true
                    , ToastUtils.getString(R.string.rank_level_anchor));

            fragments.add(userFragment);
            fragments.add(anchorFragment);

            return fragments;
        }
    }
}
