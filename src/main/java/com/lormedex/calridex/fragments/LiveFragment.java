/*
 * Sets up a tab indicator over a view pager and gives HomePagerAdapter three tabs, each a title
 * and an id. The tabs appear in list order, while the ids 0, 3 and 1 tell the adapter which list
 * each one builds. The adapter gets this fragment as its FragmentListener, which is how onAction
 * is reached. The views are created in initViews, so onAction relies on that having run.
 */
package com.lormedex.calridex.fragments;

import androidx.viewpager.widget.ViewPager;

import com.gj.basemodule.base.BaseLazyFragment;
import com.gj.basemodule.model.HomeTabEntity;
import com.lormedex.calridex.R;
import com.lormedex.calridex.adapters.HomePagerAdapter;
import com.lormedex.calridex.callback.FragmentListener;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * The live tab of the main screen, that ChatMainActivity names by the route /livefragment/LiveFragment:
 * the live lists one tab each, recommended, hot and followed, built by HomePagerAdapter from the tab
 * ids. It carries no @Route: ARouter 1.5.2's compiler routes android.app and support fragments only.
 */
public class LiveFragment extends BaseLazyFragment implements FragmentListener {
    /** HomePagerAdapter's id of the hot tab. */
    private static final int TAB_HOT = 3;

    private HomePagerAdapter adapter;
    private IndicatorViewPager indicatorViewPager;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_live;
    }

    @Override
    protected void initViews() {
        // The child fragment manager ties the page fragments to this fragment's lifecycle.
        adapter = new HomePagerAdapter(getChildFragmentManager(), this, mActivity);
        indicatorViewPager = new IndicatorViewPager((FixedIndicatorView) findViewById(R.id.liveIndicator), (ViewPager) findViewById(R.id.liveViewPager));
        indicatorViewPager.setAdapter(adapter);
        List<HomeTabEntity> tabs = new ArrayList<>();
        tabs.add(new HomeTabEntity(getString(R.string.live_tab_recommend), 0));
        tabs.add(new HomeTabEntity(getString(R.string.live_tab_hot), TAB_HOT));
        tabs.add(new HomeTabEntity(getString(R.string.live_tab_follow), 1));
        adapter.setData(tabs);
    }

    /** A followed or tag page with no rooms sends the user to the hot tab. */
    @Override
    public void onAction() {
        // The tab is found by id through indexOf rather than by position, so reordering the list
        // keeps this right. Passing false switches without the scroll animation.
        indicatorViewPager.setCurrentItem(adapter.indexOf(TAB_HOT), false);
    }
}
