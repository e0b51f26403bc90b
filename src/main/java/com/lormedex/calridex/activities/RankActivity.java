/*
 * Shows a ranking screen: a tab strip bound to a view pager whose pages come from a
 * RankPagerAdapter, filled by one network request. initViews builds the views and the adapter.
 * initData then starts the loading layout, which runs loadRankData. Its result reaches
 * handleRankData, which sets a loading state and passes the bean to the adapter, so it relies on
 * the loadingLayout and pagerAdapter that initViews has already set. The subscription is tied to
 * the activity lifecycle and is disposed on ON_DESTROY.
 */
package com.lormedex.calridex.activities;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.viewpager.widget.ViewPager;

import com.lormedex.calridex.R;
import com.lormedex.calridex.adapters.RankPagerAdapter;
import com.lormedex.calridex.base.BaseFragmentActivity;
import com.lormedex.calridex.common.observer.NetworkObserver;
import com.lormedex.calridex.model.RankDataBean;
import com.lormedex.calridex.user.api.UserApi;
import com.gj.basemodule.ui.widget.SuperLoadingLayout;
import com.google.android.material.tabs.TabLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

public class RankActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private TabLayout tabLayout;
	private ViewPager viewPager;

	private UserApi userRepository;
	private RankPagerAdapter pagerAdapter;

	private SuperLoadingLayout loadingLayout;// 加载界面
	@Override
	protected void setupImmersionBar() {
		ImmersionBar.with(this).navigationBarColor(R.color.white).init();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_rank;
	}

	@Override
	protected void initViews() {
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		// Keeps up to three pages on each side of the current one alive, so switching tabs does
		// not recreate their fragments each time.
		viewPager.setOffscreenPageLimit(3);
		tabLayout = (TabLayout) findViewById(R.id.tab_layout);
		loadingLayout = findViewById(R.id.loadingPager);
		tabLayout.setupWithViewPager(viewPager);
		tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				// setupWithViewPager already links tabs to pages; this listener makes the switch
				// jump straight to the page with no smooth scroll.
				viewPager.setCurrentItem(tab.getPosition(), false);
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {
			}
		});

		pagerAdapter = new RankPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
	}

	@Override
	protected void initListeners() {
		findViewById(R.id.rlBack).setOnClickListener(this);


	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		userRepository = UserApi.getInstance();

		// The layout is given loadRankData as its loading action, and the request callbacks below
		// set its state afterwards.
		loadingLayout.startLoading(this::loadRankData);

	}

	@Override
	public void onRetry() {

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlBack:
			onBackPressed();
			break;
		}

	}

	private void loadRankData() {
		userRepository.getRankData()
				.as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this,
						Lifecycle.Event.ON_DESTROY)))
				.subscribe(new NetworkObserver<RankDataBean>() {
					@Override
					public void onNext(RankDataBean bean) {
						handleRankData(bean);
					}

					private void handleRankData(RankDataBean data) {
						// A null bean sets state 1, a non-null bean sets state 3, and onError sets
						// state 2; the adapter still receives the bean even when it is null.
						if (data == null)
							loadingLayout.setState(1);
						else
							loadingLayout.setState(3);

						pagerAdapter.setData(data);
						// After every delivered result the pager is reset to the first page,
						// without animation.
						viewPager.setCurrentItem(0, false);
					}

					@Override
					public void onError(Throwable e) {
						super.onError(e);
						loadingLayout.setState(2);
					}
				});
	}
}
