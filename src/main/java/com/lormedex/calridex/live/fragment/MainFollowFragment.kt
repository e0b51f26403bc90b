/*
 * Shows recommended anchors in a two-column grid with pull-to-refresh and load-more, fed by a
 * MainViewModel scoped to the activity. initData gets the view model and registers binders for
 * anchors, section titles, empty-state rows and not-logged-in rows. The adapter must exist before
 * initViews attaches it to the grid, sets the span rules and spacing, and starts an automatic
 * refresh. initListeners sends refresh to loadRecommends(true) and load-more to
 * loadRecommends(false). Each emission of recommends is read as a MainListState: its items replace
 * the whole list, and its isRefresh flag decides which loading indicator to finish.
 */
package com.lormedex.calridex.live.fragment

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.lormedex.calridex.ext.dpToPx
import com.lormedex.calridex.home.itembinder.RecommendAnchorItemBinder
import com.lormedex.calridex.live.ui.MainItemDecoration
import com.lormedex.calridex.main.model.EmptyAnchorData
import com.lormedex.calridex.main.model.MainListState
import com.lormedex.calridex.main.model.SimpleTitleItem
import com.lormedex.calridex.main.model.UnLoginData
import com.lormedex.calridex.main.itembinder.MainEmptyAnchorItemBinder
import com.lormedex.calridex.main.itembinder.SimpleTitleItemBinder
import com.lormedex.calridex.main.itembinder.UnLoginItemBinder
import com.lormedex.calridex.main.viewmodel.MainViewModel
import com.lormedex.calridex.model.AnchorBean
import com.calridex.videolive.R
import com.gj.basemodule.base.BaseKotlinFragment
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_main_follow.*
import me.drakeet.multitype.MultiTypeAdapter

class MainFollowFragment : BaseKotlinFragment() {
    companion object {
        fun newInstance(): MainFollowFragment {
            return MainFollowFragment()
        }
    }

    private lateinit var viewModel: MainViewModel

    private lateinit var adapter: MultiTypeAdapter

    override fun getLayoutRes(): Int {
        return R.layout.fragment_main_follow
    }

    override fun initData() {
        // Scoping the view model to the activity means other fragments of the same activity share
        // this instance, and it outlives this fragment's view.
        viewModel = ViewModelProvider(requireActivity()).get(MainViewModel::class.java)

        adapter = MultiTypeAdapter().apply {
            register(AnchorBean::class.java, RecommendAnchorItemBinder(mActivity))
            register(SimpleTitleItem::class.java, SimpleTitleItemBinder())
            register(EmptyAnchorData::class.java, MainEmptyAnchorItemBinder())
            register(UnLoginData::class.java, UnLoginItemBinder())
        }
    }

    override fun initViews() {
        val layoutManager = GridLayoutManager(mActivity, 2)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        // Anchors take one column, every other item spans the whole row
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // MultiType reports a registered class's index in its type pool as the view type.
                // For a list [title, anchor, anchor, anchor], the title takes both columns, two
                // anchors share the next row and the third starts a new row.
                val anchorType = adapter.typePool.firstIndexOf(AnchorBean::class.java)
                return if (adapter.getItemViewType(position) == anchorType) {
                    1
                } else {
                    2
                }
            }
        }
        // A 5dp spacing and the grid layout manager are handed to MainItemDecoration, which works
        // out the gaps from them.
        val spaceRow = dpToPx(5)
        val itemDecoration = MainItemDecoration(layoutManager, spaceRow)
        recyclerView.removeItemDecoration(itemDecoration)
        recyclerView.addItemDecoration(itemDecoration)

        // autoRefresh plays the refresh animation and fires the refresh listener, which loads the
        // first page.
        refreshLayout.autoRefresh()
    }

    override fun initListeners() {
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                viewModel.loadRecommends(true)
            }
        })
        refreshLayout.setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refreshLayout: RefreshLayout) {
                viewModel.loadRecommends(false)
            }
        })

        viewModel.recommends.observe(this, object : Observer<Any> {
            override fun onChanged(t: Any) {
                // The cast is unchecked, so any value other than a MainListState on recommends
                // throws ClassCastException.
                updateList(t as MainListState)
            }

            fun updateList(state: MainListState) {
                // A refresh result stops the pull-to-refresh indicator, and any other result stops
                // the load-more indicator.
                if (state.isRefresh) {
                    refreshLayout.finishRefresh()
                } else {
                    refreshLayout.finishLoadmore()
                }
                // Earlier items are dropped, so each state must carry the complete list to show.
                adapter.items = state.items
                adapter.notifyDataSetChanged()
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
