/*
 * Shows one ranking list with no title or type switch. The caller packs the users, three display
 * flags and a tip into arguments through newInstance, and initData unpacks them, registers item
 * binders and fills a RecyclerView. The first three users are folded into a single TotalRankTop3
 * item drawn by its own binder, and every later user is a plain RankUserBean row. An empty or
 * absent list shows the tvEmpty view instead and leaves the adapter without items.
 */
package com.lormedex.calridex.fragments.ranking;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.calridex.R;
import com.lormedex.calridex.fragments.ranking.itembinder.TotalRankNormalItemBinder;
import com.lormedex.calridex.fragments.ranking.itembinder.TotalRankTop3ItemBinder;
import com.lormedex.calridex.model.RankUserBean;
import com.lormedex.calridex.model.TotalRankTop3;
import com.gj.basemodule.base.BaseKotlinFragment;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 无标题、无类型切换的独立列表
 * <p>
 * 排行版
 */
public class RankInternalFragment extends BaseKotlinFragment {

    public static final String LIST_ARG_KEY = "rank_internal_list";
    public static final String ARG_SHOW_ANCHOR_LEVEL_KEY = "extra_rank_show_anchor_level";
    public static final String ARG_SHOW_COUNT_KEY = "extra_rank_show_count";
    public static final String ARG_SHOW_HOT_KEY = "extra_rank_show_hot";
    public static final String ARG_TIP_KEY = "extra_rank_tip";

    RecyclerView recyclerView;
    TextView emptyView;

    private MultiTypeAdapter adapter;

    /**
     * Arguments are the only way data reaches this fragment, so the list and flags are kept with
     * the fragment's arguments. The tip is used only by the top-three binder.
     */
    public static RankInternalFragment newInstance(ArrayList<RankUserBean> rankUsers, boolean isShowAnchorLevel, boolean isShowCount
            , boolean isShowHot, String tip) {
        RankInternalFragment fragment = new RankInternalFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(LIST_ARG_KEY, rankUsers);
        bundle.putBoolean(ARG_SHOW_ANCHOR_LEVEL_KEY, isShowAnchorLevel);
        bundle.putBoolean(ARG_SHOW_COUNT_KEY, isShowCount);
        bundle.putBoolean(ARG_SHOW_HOT_KEY, isShowHot);
        bundle.putString(ARG_TIP_KEY, tip);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_internal_rank;
    }

    @Override
    protected void initViews() {
        recyclerView = rootView.findViewById(R.id.recycler_view);
        emptyView = rootView.findViewById(R.id.tvEmpty);
    }

    /**
     * Needs recyclerView, which initViews must have looked up before this runs.
     */
    private void setupAdapter(boolean isShowAnchorLevel, boolean isShowCount
            , boolean isShowHot, String tip) {
        adapter = new MultiTypeAdapter();
        // The binders receive the hot flag before the count flag, the reverse of this method's
        // parameter order. Only the top-three binder gets the tip.
        adapter.register(TotalRankTop3.class, new TotalRankTop3ItemBinder(isShowAnchorLevel, isShowHot, isShowCount, tip));
        adapter.register(RankUserBean.class, new TotalRankNormalItemBinder(isShowAnchorLevel, isShowHot, isShowCount));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initWidgets() {
    }

    @Override
    protected void initData(Bundle bundle) {
        // Missing arguments leave the list without an adapter and the empty view untouched.
        Bundle arguments = getArguments();
        if (arguments != null) {
            ArrayList<RankUserBean> rankUsers = arguments.getParcelableArrayList(LIST_ARG_KEY);
            boolean isShowAnchorLevel = arguments.getBoolean(ARG_SHOW_ANCHOR_LEVEL_KEY);
            boolean isShowCount = arguments.getBoolean(ARG_SHOW_COUNT_KEY);
            boolean isShowHot = arguments.getBoolean(ARG_SHOW_HOT_KEY);
            String tip = arguments.getString(ARG_TIP_KEY);

            setupAdapter(isShowAnchorLevel, isShowCount, isShowHot, tip);
            if (rankUsers == null || rankUsers.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);

                if (rankUsers != null) {
                    // Items are always built with the top-three grouping. With 5 users this gives
                    // one TotalRankTop3 of users 0–2, followed by users 3 and 4 as normal rows.
                    adapter.setItems(buildItems(true, rankUsers));
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    private List<?> buildItems(boolean isTop3, ArrayList<RankUserBean> rankUsers) {

        if (isTop3) {// top3 特殊处理
            // An empty list still yields one top-three item made of three blank RankUserBean
            // objects. initData never reaches this case, because it shows the empty view for an
            // empty list first.
            if (rankUsers.size() == 0) {
                Items items = new Items();
                RankUserBean first = new RankUserBean();
                RankUserBean second = new RankUserBean();
                RankUserBean third = new RankUserBean();
                items.add(new TotalRankTop3(first, second, third));
                return items;
            } else {
                Items items = new Items();
                RankUserBean first = rankUsers.get(0);
                RankUserBean second = null;
                RankUserBean third = null;
                // With one or two users, get(1) or get(2) throws and the exception is swallowed,
                // so the missing places stay null. With one user the item is (u0, null, null).
                try {
                    second = rankUsers.get(1);
                } catch (Exception e) {
                }
                try {
                    third = rankUsers.get(2);
                } catch (Exception e) {
                }
                items.add(new TotalRankTop3(first, second, third));
                if (rankUsers.size() > 3) {
                    // subList is a view backed by rankUsers, not a copy.
                    items.addAll(rankUsers.subList(3, rankUsers.size()));
                }
                return items;
            }
        } else {
            // Without the grouping the list is returned as is, with each user drawn as a normal
            // row.
            return rankUsers;
        }
    }

    @Override
    protected void setEventsListeners() {
    }

}
