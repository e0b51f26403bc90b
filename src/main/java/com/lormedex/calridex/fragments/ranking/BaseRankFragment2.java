/*
 * Base for rank screens whose pager uses BaseRankPagerAdapter2, with the same setup as
 * BaseRankFragment. initMembers builds the adapter and connects the pager and tabs. initData looks
 * up the RankBean under the key named by RANK_BUNDLE_KEY and passes it to setRankData. setRankData
 * feeds the adapter and fires onPageSelected(0). Subclasses supply the adapter and the
 * page-selection handling.
 */
package com.lormedex.calridex.fragments.ranking;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.lormedex.calridex.R;
import com.lormedex.calridex.adapters.BaseRankPagerAdapter2;
import com.lormedex.calridex.model.RankBean;
import com.lormedex.calridex.model.RankUserBean;
import com.gj.basemodule.base.BaseLazyFragment;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

public abstract class BaseRankFragment2 extends BaseLazyFragment implements ViewPager.OnPageChangeListener,
        RankTabLayout.OnTabChangeListener {
    protected BaseRankPagerAdapter2 pagerAdapter;
    public ViewPager viewPager;
    public RankTabLayout tabLayout;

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
        // setRankData uses pagerAdapter, so it has to exist before initData; it is also set before
        // setupWithViewPager so the tabs take its titles.
        pagerAdapter = createPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setOnTabChangeListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Bundle arguments = getArguments();

        RankBean data = null;

        if (arguments != null) {
            // This string names the argument key under which the RankBean is stored.
            String type = arguments.getString(RANK_BUNDLE_KEY);
            data = arguments.getParcelable(type);
            // A missing bean becomes an empty RankBean, so the adapter still gets data. With no
            // arguments at all, nothing is set.
            if (data == null) {
                data = new RankBean();
            }
            setRankData(data);
        }
    }

    @Override
    protected void initWidgets() {
    }

    protected abstract BaseRankPagerAdapter2 createPagerAdapter();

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
            // The page listener is removed before the parent teardown, so it stops getting
            // callbacks.
            viewPager.removeOnPageChangeListener(this);
        }
        super.onDestroy();
    }

    protected void setRankData(RankBean bean) {
        pagerAdapter.setData(bean);
        // Calls the page-0 hook directly, because ViewPager does not report its starting page as
        // selected.
        onPageSelected(0);
    }

    protected void setRankUsers(ArrayList<RankUserBean> dataList, ArrayList<RankUserBean> topuserList) {}

    @Override
    public void onTabSelected(int position) {
    }

    @Override
    public void onTabUnselected(int position) {
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface RankType {

    }
}
