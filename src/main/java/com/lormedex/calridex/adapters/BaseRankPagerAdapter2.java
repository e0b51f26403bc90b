/*
 * Abstract FragmentPagerAdapter for rank pages, whose fragments are built by the subclass's
 * getFragments from three user lists. Each setData or setLevelData call clears the fragment list,
 * refills it and then notifies the pager. getItemPosition and getItemId make the pager discard old
 * pages and tag the new instances afresh, so no fragment is reused by position. Tab titles follow
 * mRankKey: the level key gives user and anchor tabs, and any other key gives day, week and total
 * tabs.
 */
package com.lormedex.calridex.adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lormedex.calridex.R;
import com.lormedex.calridex.model.RankBean;
import com.lormedex.calridex.model.RankUserBean;

import java.util.ArrayList;
import java.util.List;

import tv.zenlemex.core.util.ToastUtils;

public abstract class BaseRankPagerAdapter2 extends FragmentPagerAdapter {

    protected String mRankKey;
    private List<Fragment> fragments = new ArrayList<Fragment>();

    public BaseRankPagerAdapter2(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A null mRankKey makes equals false, so it gets the day, week and total titles. In level
        // mode any position other than 0 gets the anchor title. Otherwise every position from 2
        // upward gets the total title.
        if ("extra_level_data".equals(mRankKey)) {//等级排行榜
            return position == 0 ? ToastUtils.getString(R.string.rank_user) : ToastUtils.getString(R.string.rank_anchor);
        } else {
            return position == 0 ? ToastUtils.getString(R.string.rank_dayP) :
                    position == 1 ? ToastUtils.getString(R.string.rank_weekP) :
                            ToastUtils.getString(R.string.rank_totalP);
        }
    }


    public void setData(RankBean rankBean) {
        fragments.clear();
        // Null lists become empty lists so that getFragments always receives the non-null
        // arguments its signature declares.
        ArrayList<RankUserBean> lastList = rankBean.last != null ? rankBean.last : new ArrayList<>();
        ArrayList<RankUserBean> weekList = rankBean.week != null ? rankBean.week : new ArrayList<>();
        ArrayList<RankUserBean> allList = rankBean.all != null ? rankBean.all : new ArrayList<>();
        fragments.addAll(getFragments(lastList, weekList, allList));
        notifyDataSetChanged();
    }

    /**
     * 用新数据更新fragment
     */
    public void setData(ArrayList<RankUserBean> lastList, ArrayList<RankUserBean> weekList, ArrayList<RankUserBean> allList) {
        fragments.clear();
        lastList = lastList == null ? new ArrayList<RankUserBean>() : lastList;
        weekList = weekList == null ? new ArrayList<RankUserBean>() : weekList;
        allList = allList == null ? new ArrayList<RankUserBean>() : allList;
        fragments.addAll(getFragments(lastList, weekList, allList));
        notifyDataSetChanged();
    }

    /**
     * 等级排行榜专用
     */
    public void setLevelData(ArrayList<RankUserBean> userList, ArrayList<RankUserBean> anchorList) {
        fragments.clear();
        fragments.addAll(getFragments(userList, anchorList, new ArrayList<RankUserBean>()));
        notifyDataSetChanged();
    }


    /**
     * Subclasses build one fragment per page, and getPageTitle assumes the returned order matches
     * the title order.
     */
    public abstract List<Fragment> getFragments(@NonNull ArrayList<RankUserBean> lastList, @NonNull ArrayList<RankUserBean> weekList, @NonNull ArrayList<RankUserBean> allList);

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes notifyDataSetChanged destroy and recreate every page rather than
        // keep the old fragments in place.
        return POSITION_NONE;
    }

    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter tags fragments by item id. A new identity hash for each new
        // instance stops the FragmentManager from handing back the previous fragment stored under
        // the same position.
        return System.identityHashCode(fragments.get(position));
    }
}
