/*
 * Shows the rankings in a tabbed ViewPager inside a loading layout that switches between loading,
 * empty, content and error states. initData hands loadRankData to the layout's startLoading. The
 * response feeds the pager adapter and moves the pager to page 1. The loading flag blocks
 * retryLoad while a request is running, and hasData keeps content on screen when a later reload
 * fails. The request is bound to ON_DESTROY through AutoDispose.
 */
package com.lormedex.calridex.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.viewpager.widget.ViewPager;

import com.lormedex.calridex.R;
import com.lormedex.calridex.adapters.RankPagerAdapter;
import com.lormedex.calridex.common.observer.NetworkObserver;
import com.lormedex.calridex.model.RankDataBean;
import com.lormedex.calridex.user.api.UserApi;
import com.gj.basemodule.base.BaseLazyFragment;
import com.gj.basemodule.ui.widget.SuperLoadingLayout;
import com.google.android.material.tabs.TabLayout;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

public class RankFragment extends BaseLazyFragment implements View.OnClickListener {
    private RankPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private UserApi rankRepository;

    private SuperLoadingLayout loadingLayout;
    private boolean hasData;
    private boolean loading;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_rank;
    }

    @Override
    public void initMembers() {

    }

    @Override
    protected void initWidgets() {
        viewPager = rootView.findViewById(R.id.view_pager);
        // Keeps up to three pages on each side of the current one alive, so switching tabs does
        // not recreate their fragments.
        viewPager.setOffscreenPageLimit(3);
        tabLayout = rootView.findViewById(R.id.tab_layout);
        loadingLayout = rootView.findViewById(R.id.loadingPager);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Passing false makes a tab tap jump straight to its page without the scroll
                // animation.
                viewPager.setCurrentItem(tab.getPosition(),false);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        pagerAdapter = new RankPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // The back button is hidden, although setEventsListeners still gives it a click handler.
        rootView.findViewById(R.id.rlBack).setVisibility(View.GONE);
    }

    @Override
    protected void setEventsListeners() {
        rootView.findViewById(R.id.rlBack).setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        rankRepository = UserApi.getInstance();
        // Passes loadRankData to the loading layout as the action that fetches the data.
        loadingLayout.startLoading(() -> loadRankData());
    }

    public void retryLoad() {
        // Does nothing before initWidgets has found the layout, or while a request is still in
        // flight.
        if (loadingLayout != null && !loading) {
            //重新加载榜单数据
            loadingLayout.startLoading(() -> loadRankData());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlBack:
                goBack();
                break;
        }
    }

    private void goBack() {
        requireActivity().onBackPressed();
    }

    private void loadRankData() {
        loading = true;

        // AutoDispose cuts the subscription at ON_DESTROY, so the callbacks never touch the views
        // of a destroyed fragment.
        rankRepository.getRankData().as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new NetworkObserver<RankDataBean>() {
                    @Override
                    public void onNext(RankDataBean bean) {
                        handleRankData(bean);
                    }

                    private void handleRankData(RankDataBean bean) {
                        loading = false;

                        // A null bean shows the empty state, but it is still passed to setData
                        // below.
                        if (bean == null) {
                            loadingLayout.setStatus(SuperLoadingLayout.STATE_EMPTY);
                        } else {
                            hasData = true;
                            loadingLayout.setStatus(SuperLoadingLayout.STATE_CONTENT);
                        }

                        pagerAdapter.setData(bean);
                        // Both the empty and the content path select the second page (index 1),
                        // without animation.
                        viewPager.setCurrentItem(1,false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        loading = false;
                        // Example: if the first load fails, the error state shows; if a retry
                        // fails after an earlier success, the old content stays visible.
                        if (!hasData) {
                            loadingLayout.setStatus(SuperLoadingLayout.STATE_ERROR);
                        } else {
                            loadingLayout.setStatus(SuperLoadingLayout.STATE_CONTENT);
                        }
                    }
                });
    }
}
