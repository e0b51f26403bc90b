/*
 * initData starts the loading layout with loadRankData as its load action. That action fetches one
 * RankDataBean and, on success, shows the content and hands the data to RankPagerAdapter. The
 * adapter starts empty, so tabs appear only after setData adds two fragments at positions 0 and 1,
 * matching getPageTitle. A failed request shows the error state, and the request is disposed at
 * ON_DESTROY.
 */
package com.zenlemex.chatapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager.widget.ViewPager;

import com.fourwy.mlynf.R;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.ui.widget.SuperLoadingLayout;
import com.google.android.material.tabs.TabLayout;
import com.lormedex.calridex.common.observer.NetworkObserver;
import com.lormedex.calridex.fragments.ranking.RankFragmentFactory;
import com.lormedex.calridex.model.RankBean;
import com.lormedex.calridex.model.RankDataBean;
import com.lormedex.calridex.user.api.UserApi;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * The goddess and rich rankings that the friends tab opens: one gift-rank request, then a tab for
 * the hosts ranked by the gifts they received and one for the users ranked by what they sent.
 */
public class GoddessAndRichRankActivity extends BaseMFragmentActivity {

    private ViewPager viewPager;
    private SuperLoadingLayout loadingLayout;
    private RankPagerAdapter pagerAdapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, GoddessAndRichRankActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_rank;
    }

    @Override
    public void initViews() {
        viewPager = findViewById(R.id.view_pager);
        loadingLayout = findViewById(R.id.loadingPager);
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        pagerAdapter = new RankPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        findViewById(R.id.rlBack).setOnClickListener(v -> onBackPressed());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Passes loadRankData as a callback instead of calling it, so the loading layout controls
        // when the request runs.
        loadingLayout.startLoading(this::loadRankData);
    }

    private void loadRankData() {
        UserApi.getInstance().getRankDataAlt()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new NetworkObserver<RankDataBean>() {
                    @Override
                    public void onNext(RankDataBean data) {
                        loadingLayout.setStatus(SuperLoadingLayout.STATE_CONTENT);
                        pagerAdapter.setData(data);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        loadingLayout.setStatus(SuperLoadingLayout.STATE_ERROR);
                    }
                });
    }

    private class RankPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();

        RankPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        void setData(RankDataBean data) {
            // Clearing first keeps the list at exactly two entries if setData runs again, so
            // positions stay aligned with the titles.
            fragments.clear();
            // orEmpty substitutes a fresh RankBean for a missing rank, so each tab still gets a
            // fragment. For example, a null userConsumeRank still yields a rich tab.
            fragments.add(RankFragmentFactory.createGoddessOrRichFragment(orEmpty(data.moderatorIncomeRank),
                    RankFragmentFactory.BUNDLE_KEY_EXTRA_GODDESS_DATA));
            fragments.add(RankFragmentFactory.createGoddessOrRichFragment(orEmpty(data.userConsumeRank),
                    RankFragmentFactory.BUNDLE_KEY_EXTRA_RICH_DATA));
            // Without this notify the pager would keep the count of 0 it read before the data
            // arrived and would show no pages.
            notifyDataSetChanged();
        }

        private RankBean orEmpty(RankBean bean) {
            return bean != null ? bean : new RankBean();
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when the fragment manager holds no fragment
            // for that position yet. Fragments already added are reused instead.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Any position other than 0 gets the rich title, matching the order in which setData
            // adds the two fragments.
            return getString(position == 0 ? R.string.rank_goddess : R.string.rank_rich);
        }
    }
}
