/*
 * BaseFragment's lifecycle drives the page. initComponents runs readArguments, makes the adapter,
 * lets setupAdapter register binders and then asks createPresenter for the presenter. findViews
 * wires the layout, and initData asks the presenter for its first load. The presenter answers
 * through the View2 methods, which end the refresh animations, swap the adapter's items and show
 * or hide the empty view.
 */
package com.calridex.audiochat.onevone.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calridex.audiochat.onevone.contract.CallContract2;
import com.fourwy.mlynf.R;
import com.gj.basemodule.base.BaseFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * A pull-to-refresh list page over a CallContract2 presenter: a SmartRefreshLayout around a
 * RecyclerView of a MultiTypeAdapter, with the page's empty view when the first page is empty.
 * Subclasses give the presenter, the item binders and the empty view.
 */
public abstract class OVOBaseRefreshFragment<T> extends BaseFragment implements CallContract2.View2<T> {

    protected CallContract2.Presenter presenter;
    protected SmartRefreshLayout refreshLayout;
    protected RecyclerView recyclerView;
    protected MultiTypeAdapter adapter;
    protected FragmentActivity mActivity;
    private FrameLayout emptyContainer;

    /**
     * Called after readArguments and setupAdapter, so the presenter can use both.
     */
    protected abstract CallContract2.Presenter createPresenter();

    /**
     * Runs after the default LinearLayoutManager and addItemDecoration and before the adapter is
     * set, so a subclass may replace the layout manager here.
     */
    protected void setupRecyclerView(RecyclerView recyclerView) {
    }

    protected abstract void setupAdapter(MultiTypeAdapter adapter);

    protected abstract int getEmptyViewRes();

    /** Reads the page's own arguments before the adapter and presenter are made. */
    protected void readArguments() {
    }

    protected void addItemDecoration(RecyclerView recyclerView) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ovo_base_refresh;
    }

    @Override
    protected void initComponents() {
        mActivity = getActivity();
        readArguments();
        adapter = new MultiTypeAdapter();
        setupAdapter(adapter);
        presenter = createPresenter();
    }

    @Override
    protected void findViews() {
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        emptyContainer = rootView.findViewById(R.id.emptyContainer);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        addItemDecoration(recyclerView);
        setupRecyclerView(recyclerView);
        recyclerView.setAdapter(adapter);
        // Pull-down reloads the first page and pull-up asks for the next one; both go to the same
        // presenter method.
        refreshLayout.setOnRefreshListener(layout -> presenter.loadPage(true));
        refreshLayout.setOnLoadmoreListener(layout -> presenter.loadPage(false));
    }

    @Override
    protected void parseArguments(Bundle arguments) {
    }

    @Override
    protected void initData() {
        loadData();
    }

    /**
     * Override to change the first load; by default it asks the presenter to refresh.
     */
    protected void loadData() {
        presenter.refresh();
    }

    public void showData(List<T> list) {
        // The whole list is replaced and every row rebound, whether or not items changed.
        adapter.setItems(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }

    @Override
    public void finishRefresh() {
        refreshLayout.finishRefresh();
    }

    @Override
    public void finishLoadMore() {
        refreshLayout.finishLoadmore();
    }

    /** 1 the first page is empty, 2 the first page failed, 3 more pages may follow. */
    @Override
    public void setLoadState(int state) {
        // Cleared on every call so that repeated empty states do not stack copies of the empty
        // view.
        emptyContainer.removeAllViews();
        if (state == 1) {
            LayoutInflater.from(getContext()).inflate(getEmptyViewRes(), emptyContainer, true);
        }
        // Only state 1 shows the container. State 2 hides it too, so a failed first page shows no
        // empty view, and state 3 hides it because more pages may follow.
        emptyContainer.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showItems(List<T> items) {
        showData(items);
    }
}
