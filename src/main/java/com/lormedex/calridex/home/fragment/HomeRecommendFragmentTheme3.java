/*
 * Theme variant of the home recommendation grid that also shows full-width title and live
 * recommendation rows. initViews finds the views and builds the presenter and adapter; the first
 * request comes from loadData, onRetry and pull-to-refresh also ask for page one, and load-more
 * asks for the next page. showList swaps in each result wholesale, with no diffing, empty view or
 * exposure tracking.
 */
package com.lormedex.calridex.home.fragment;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.calridex.R;
import com.lormedex.calridex.home.contract.HomeRecommendContract;
import com.lormedex.calridex.home.itembinder.BannerItemBinder;
import com.lormedex.calridex.home.itembinder.LiveRecommendViewBinderTheme3;
import com.lormedex.calridex.home.itembinder.RecommendAnchorItemBinder;
import com.lormedex.calridex.home.itembinder.SingleTitleViewBinderTheme3;
import com.lormedex.calridex.home.model.HomeItemList;
import com.lormedex.calridex.home.presenter.HomeRecommendPresenterTheme3;
import com.lormedex.calridex.model.AnchorBean;
import com.lormedex.calridex.model.LiveRecommendBean;
import com.lormedex.calridex.ui.widget.recyclerview.HomeItemDecoration;
import com.gj.basemodule.base.SuperBaseFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import tv.zenlemex.core.util.ToastUtils;

public class HomeRecommendFragmentTheme3 extends SuperBaseFragment implements HomeRecommendContract.View2 {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;
    /**
     * Set only by setPresenter, which loadData, onRetry and both listeners rely on.
     */
    private HomeRecommendContract.Presenter presenter;

    public static HomeRecommendFragmentTheme3 newInstance() {
        return new HomeRecommendFragmentTheme3();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_home_recommend;
    }

    @Override
    protected void initViews() {
        super.initViews();
        recyclerView = rootView.findViewById(R.id.recycler_view);
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        // Not stored here; the field is filled only through setPresenter.
        new HomeRecommendPresenterTheme3(this);

        setupRecyclerView();
    }

    private void setupRecyclerView() {
        adapter = new MultiTypeAdapter();
        adapter.register(HomeItemList.class, new BannerItemBinder());
        adapter.register(LiveRecommendBean.class, new LiveRecommendViewBinderTheme3(getContext()));
        // Plain String rows are rendered as section titles.
        adapter.register(String.class, new SingleTitleViewBinderTheme3());
        adapter.register(AnchorBean.class, new RecommendAnchorItemBinder(getContext(), false));

        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Banner, title and live recommendation rows span both columns
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // A row whose view type matches any of the three full-width classes takes both
                // columns and an anchor takes one, so a title followed by two anchors fills a row
                // of 2, then a row of 1 and 1.
                int bannerType = adapter.getTypePool().firstIndexOf(HomeItemList.class);
                int titleType = adapter.getTypePool().firstIndexOf(String.class);
                int liveType = adapter.getTypePool().firstIndexOf(LiveRecommendBean.class);
                int type = adapter.getItemViewType(position);
                return type == bannerType || type == titleType || type == liveType ? 2 : 1;
            }
        });
        HomeItemDecoration itemDecoration = new HomeItemDecoration(layoutManager, ToastUtils.dp2px(7));
        recyclerView.removeItemDecoration(itemDecoration);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setItemAnimator(null);
    }

    @Override
    public void showList(List<Object> list, boolean isFirst) {
        // The whole list replaces the adapter's rows and every cell rebinds; isFirst is ignored,
        // so any row absent from the new list disappears.
        adapter.setItems(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void scrollToTopAndRefresh() {
        super.scrollToTopAndRefresh();
        recyclerView.scrollToPosition(0);
        refreshLayout.autoRefresh();
    }

    @Override
    protected void initListeners() {
        refreshLayout.setEnableLoadmore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh reloads page one.
                presenter.requestData(true);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // false asks the presenter for the next page.
                presenter.requestData(false);
            }
        });
    }

    @Override
    public void setPresenter(HomeRecommendContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void loadData() {
        // The first request comes from the base fragment's loadData hook rather than from
        // initData.
        presenter.requestData(true);
    }

    @Override
    public void finishRefresh() {
        // A delay of 0 ends the refresh animation at once.
        refreshLayout.finishRefresh(0);
    }

    @Override
    public void finishLoadMore() {
        if (refreshLayout != null) {
            refreshLayout.finishLoadmore();
        }
    }

    @Override
    protected void onRetry() {
        // Retry reloads the first page.
        presenter.requestData(true);
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }
}
