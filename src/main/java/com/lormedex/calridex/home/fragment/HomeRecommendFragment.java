/*
 * Shows home recommendations as a two-column grid with pull-to-refresh and load-more, acting as
 * the view half of the recommend contract. initViews finds the views and builds the presenter and
 * the adapter, initData asks for the first page, and the refresh listeners ask for a fresh or a
 * further page. Each page comes back through showList, which diffs it against the adapter's
 * current rows, toggles the empty view and, while the fragment is visible, schedules the exposure
 * tracker. The tracker is reset on pull-to-refresh and stopped when the view is destroyed.
 */
package com.lormedex.calridex.home.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.calridex.R;
import com.lormedex.calridex.common.CoverReporter;
import com.lormedex.calridex.common.Utils;
import com.lormedex.calridex.home.contract.HomeRecommendContract;
import com.lormedex.calridex.home.itembinder.BannerItemBinder;
import com.lormedex.calridex.home.itembinder.RecommendAnchorItemBinder;
import com.lormedex.calridex.home.model.HomeItemList;
import com.lormedex.calridex.home.presenter.HomeRecommendPresenter;
import com.lormedex.calridex.model.AnchorBean;
import com.lormedex.calridex.ui.widget.recyclerview.HomeItemDecoration;
import com.lormedex.calridex.ui.widget.recyclerview.SimpleDiffCallback;
import com.lormedex.calridex.ui.widget.recyclerview.SwapItemsKt;
import com.gj.basemodule.base.BaseMvpFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import tv.zenlemex.core.util.ToastUtils;

public class HomeRecommendFragment extends BaseMvpFragment implements HomeRecommendContract.View2 {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Exposure tracker bound to the recycler view under the key "rec"; showList and onVisible
     * schedule it, pull-to-refresh resets it and onDestroyView stops it.
     */
    private CoverReporter exposureTracker;
    private MultiTypeAdapter adapter;
    /**
     * Assigned only through setPresenter; the requestData calls in initData and in the listeners
     * need it set by then.
     */
    private HomeRecommendContract.Presenter presenter;

    /**
     * Placeholder shown when a first-page result has no rows.
     */
    private ViewGroup emptyView;

    public static HomeRecommendFragment newInstance() {
        return new HomeRecommendFragment();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_home_recommend;
    }

    @Override
    protected void initViews() {
        recyclerView = rootView.findViewById(R.id.recycler_view);
        refreshLayout = rootView.findViewById(R.id.refresh_layout);

        emptyView = rootView.findViewById(R.id.pagerEmpty);

        // The result is not kept here: the presenter field is filled only through setPresenter, so
        // this must run before initData requests data.
        new HomeRecommendPresenter(this);

        setupRecyclerView();

        // The empty placeholder hides its jump button and shows the empty-anchor text with the
        // chat icon.
        ImageView ivEmpty = rootView.findViewById(R.id.ivEmpty);
        TextView tvEmpty = rootView.findViewById(R.id.tvEmpty);
        TextView tvGo2Hot = rootView.findViewById(R.id.tvGo2Hot);
        tvGo2Hot.setVisibility(View.GONE);
        tvEmpty.setText(R.string.empty_anchor_list);
        ivEmpty.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_empty_chat));
        ivEmpty.setVisibility(View.VISIBLE);
    }

    private void setupRecyclerView() {
        exposureTracker = new CoverReporter(recyclerView, "rec");

        adapter = new MultiTypeAdapter();
        adapter.register(HomeItemList.class, new BannerItemBinder());
        adapter.register(AnchorBean.class, new RecommendAnchorItemBinder(getContext()));

        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // The banner row spans both columns, anchors take one column each
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Type indices are looked up on each call: firstIndexOf gives the type-pool index
                // the adapter also returns as view type, so with the banner registered first it is
                // 0, and a banner at position 0 gets span 2 while an anchor at position 1 gets 1.
                int bannerType = adapter.getTypePool().firstIndexOf(HomeItemList.class);
                int type = adapter.getItemViewType(position);
                return type == bannerType ? 2 : 1;
            }
        });
        HomeItemDecoration itemDecoration = new HomeItemDecoration(layoutManager, ToastUtils.dp2px(7));
        recyclerView.removeItemDecoration(itemDecoration);
        recyclerView.addItemDecoration(itemDecoration);
        // With no item animator, diff updates apply without change animations.
        recyclerView.setItemAnimator(null);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Starts with a refresh request (true), so the first page replaces whatever the adapter
        // holds.
        presenter.requestData(true);
    }

    @Override
    public void showList(List<Object> list, boolean isFirst) {
        // 空视图
        if (isFirst) emptyView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        else emptyView.setVisibility(View.GONE);
        // isFirst decides the empty view: an empty first page shows it, while a load-more result
        // always hides it. The rows are then diffed against the adapter's current items so only
        // changed cells rebind, and swapItems applies the result.
        SimpleDiffCallback callback = new SimpleDiffCallback(adapter.getItems(), list) {
            @Override
            public boolean isSameItem(@NonNull Object oldItem, @NonNull Object newItem) {
                // Only anchors can match, by mid; a banner row never counts as the same item, so
                // it is removed and reinserted on every update.
                boolean isSame = false;
                if (oldItem.getClass() == AnchorBean.class) {
                    isSame = ((AnchorBean)oldItem).mid == ((AnchorBean) newItem).mid;
                }
                return isSame;
            }

            @Override
            public boolean isSameContent(@NonNull Object oldItem, @NonNull Object newItem) {
                boolean isSame = false;
                // Content equality covers every anchor field compared below plus whether the room
                // is social live; any difference rebinds that cell.
                if (oldItem.getClass() == AnchorBean.class) {
                    AnchorBean oldAnchorBean = (AnchorBean)oldItem;
                    AnchorBean newAnchorBean = (AnchorBean) newItem;
                    isSame = oldAnchorBean.headPic.equals(newAnchorBean.headPic) // 头像
                            && oldAnchorBean.onlineNum == newAnchorBean.onlineNum // 在线人数
                            && oldAnchorBean.nickname.equals(newAnchorBean.nickname) // 昵称
                            && oldAnchorBean.rType == newAnchorBean.rType
                            && oldAnchorBean.isPk == newAnchorBean.isPk // pk
                            && oldAnchorBean.pkType == newAnchorBean.pkType
                            && oldAnchorBean.isSocialPk == newAnchorBean.isSocialPk
                            && (Utils.isSocialLive(oldAnchorBean.rid) == Utils.isSocialLive(newAnchorBean.rid));
                }
                return isSame;
            }
        };
        SwapItemsKt.swapItems(adapter, list, callback);

        // Tracking is scheduled only while visible; onVisible covers data that arrived while the
        // fragment was hidden.
        if (isFragmentVisible()) {
            exposureTracker.schedule();
        }
    }

    @Override
    public void onVisible() {
        // Skips scheduling while nothing has been loaded yet.
        if (adapter.getItemCount() > 0) {
            exposureTracker.schedule();
        }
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
                // Clears earlier exposure records before reloading from the top, so the rows get
                // reported again.
                exposureTracker.reset();
                presenter.requestData(true);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // false asks for the next page, which showList receives with isFirst false.
                presenter.requestData(false);
            }
        });
    }

    @Override
    public void setPresenter(HomeRecommendContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void finishRefresh() {
        if (refreshLayout != null) {
            // A delay of 0 ends the refresh animation at once; the null check covers calls before
            // initViews has found the layout.
            refreshLayout.finishRefresh(0);
        }
    }

    @Override
    public void finishLoadMore() {
        if (refreshLayout != null) {
            refreshLayout.finishLoadmore();
        }
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the tracker once the view is gone, since it is bound to the old recycler view.
        exposureTracker.stop();
    }
}
