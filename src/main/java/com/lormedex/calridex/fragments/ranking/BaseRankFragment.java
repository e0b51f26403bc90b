/*
 * Base for rank screens: a ViewPager of per-period lists under a RankTabLayout, filled from a
 * RankBean passed in the arguments. initMembers creates the subclass adapter and connects the
 * pager and tabs. initData reads a key name stored under RANK_BUNDLE_KEY, loads the RankBean under
 * that name, and passes it to setRankData. setRankData rebuilds the pages and fires
 * onPageSelected(0). The nested adapter rebuilds its fragment list from the bean's last, week and
 * all lists through the subclass's buildFragments. It returns POSITION_NONE, so each rebuild
 * replaces every page.
 */
package com.lormedex.calridex.fragments.ranking;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lormedex.calridex.R;
import com.lormedex.calridex.model.RankBean;
import com.lormedex.calridex.model.RankUserBean;
import com.gj.basemodule.base.BaseLazyFragment;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import tv.zenlemex.core.util.ToastUtils;

public abstract class BaseRankFragment extends BaseLazyFragment implements ViewPager.OnPageChangeListener,
        RankTabLayout.OnTabChangeListener {
    protected BaseRankPagerAdapter pagerAdapter;
    public ViewPager viewPager;
    public RankTabLayout tabLayout;

    /**
     * Its value in the arguments is the name of a second argument key, and that second key holds
     * the RankBean.
     */
    public static final String RANK_BUNDLE_KEY = "rank_bundle_key";
    public static final String EXTRA_PK_DATA = "extra_pk_data";
    public static final String EXTRA_STAR_DATA = "extra_star_data";
    public static final String EXTRA_WEALTH_DATA = "extra_wealth_data";
    public static final String EXTRA_HOT_DATA = "extra_hot_data";
    public static final String EXTRA_LEVEL_DATA = "extra_level_data";
    public static final String EXTRA_GODDESS_DATA = "extra_goddess_data";
    public static final String EXTRA_RICH_DATA = "extra_rich_data";

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_rank_normal;
    }

    @Override
    protected void initMembers() {
        viewPager = rootView.findViewById(R.id.rank_viewPager);
        tabLayout =  rootView.findViewById(R.id.llTab);
        // setRankData uses pagerAdapter, so this must run before initData; the adapter is also set
        // before setupWithViewPager so the tabs can read its titles.
        pagerAdapter = createPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setOnTabChangeListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Bundle arguments = getArguments();

        RankBean data = null;

        // With no arguments nothing is loaded and the adapter keeps zero pages. With arguments but
        // no bean, a fresh RankBean is used, and setData turns its null lists into empty ones.
        if (arguments != null) {
            String type = arguments.getString(RANK_BUNDLE_KEY);
            data = arguments.getParcelable(type);
            if (data == null) {
                data = new RankBean();
            }
            setRankData(data);
        }
    }

    @Override
    protected void initWidgets() {
    }

    protected abstract BaseRankPagerAdapter createPagerAdapter();

    @Override
    protected void setEventsListeners() {
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onDestroy() {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        super.onDestroy();
    }

    protected void setRankData(RankBean bean) {
        pagerAdapter.setData(bean);
        // ViewPager does not report the starting page as selected on its own, so the subclass
        // page-0 hook is called directly after each data load.
        onPageSelected(0);
    }

    protected void setRankUsers(ArrayList<RankUserBean> dataList, ArrayList<RankUserBean> topuserList) {}

    @Override
    public void onTabSelected(int position) {
    }

    @Override
    public void onTabUnselected(int position) {
    }

    /**
     * Holds its own fragment list; subclasses decide through buildFragments how many pages there
     * are and what each one shows.
     */
    protected abstract static class BaseRankPagerAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> fragments = new ArrayList<>();
        protected String rankType;

        public BaseRankPagerAdapter(FragmentManager fm) {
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
            // rankType is left to subclasses. Example: for the level type, position 0 is the user
            // title and any other position is anchor; otherwise 0 is day, 1 is week and anything
            // else is total.
            if (EXTRA_LEVEL_DATA.equals(rankType)) {
                if (position == 0)
                    return ToastUtils.getString(R.string.rank_user);
                return ToastUtils.getString(R.string.rank_anchor);
            }

            if (position == 0)
                return ToastUtils.getString(R.string.rank_dayP);
            if (position == 1)
                return ToastUtils.getString(R.string.rank_weekP);
            return ToastUtils.getString(R.string.rank_totalP);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes every notifyDataSetChanged drop and recreate all pages, because
            // the set methods replace the whole fragment list.
            return POSITION_NONE;
        }

        public void setData(RankBean bean) {
            fragments.clear();
            // Null lists become empty ones, so buildFragments always receives three non-null
            // lists.
            ArrayList<RankUserBean> last = bean.last != null ? bean.last : new ArrayList<>();
            ArrayList<RankUserBean> week = bean.week != null ? bean.week : new ArrayList<>();
            ArrayList<RankUserBean> all = bean.all != null ? bean.all : new ArrayList<>();

            fragments.addAll(buildFragments(last, week, all));

            notifyDataSetChanged();
        }

        protected abstract List<Fragment> buildFragments(ArrayList<RankUserBean> last,
                                                         ArrayList<RankUserBean> week,
                                                         ArrayList<RankUserBean> all);

        public void setAllRankData(ArrayList<RankUserBean> last,
                                   ArrayList<RankUserBean> week,
                                   ArrayList<RankUserBean> all) {
            fragments.clear();

            last = last == null ? new ArrayList<RankUserBean>() : last;
            week = week == null ? new ArrayList<RankUserBean>() : week;
            all = all == null ? new ArrayList<RankUserBean>() : all;

            fragments.addAll(buildFragments(last, week, all));

            notifyDataSetChanged();
        }

        public void setDayWeekData(ArrayList<RankUserBean> last,
                                   ArrayList<RankUserBean> week) {
            fragments.clear();

            // Unlike setAllRankData, last and week are passed through with no null replacement,
            // and the all list is always empty.
            fragments.addAll(buildFragments(last, week, new ArrayList<RankUserBean>()));

            notifyDataSetChanged();
        }
    }

    /**
     * Source retention and no members mean this annotation is gone after compilation.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface RankType {

    }
}
