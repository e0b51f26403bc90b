/*
 * Shows a two-column grid of anchors from a MainViewModel shared with the host activity, with
 * pull-to-refresh and load-more. initData creates the view model and the adapter. initViews
 * attaches the adapter to the grid and starts a refresh. initListeners sends both gestures to
 * loadAnchors and observes the anchors LiveData. onResult stops the matching indicator and swaps
 * in the new list. Because both fields are lateinit, initData must run before initViews and
 * initListeners.
 */
package com.lormedex.calridex.live.fragment

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.lormedex.calridex.ext.dpToPx
import com.lormedex.calridex.home.itembinder.RecommendAnchorItemBinder
import com.lormedex.calridex.live.ui.MainItemDecoration
import com.lormedex.calridex.main.model.AnchorsResult
import com.lormedex.calridex.main.viewmodel.MainViewModel
import com.lormedex.calridex.model.AnchorBean
import com.calridex.videolive.R
import com.gj.basemodule.base.BaseKotlinFragment
import kotlinx.android.synthetic.main.fragment_main_hot.*
import me.drakeet.multitype.MultiTypeAdapter

class MainHotFragment : BaseKotlinFragment() {
    companion object Factory {
        fun newInstance() = MainHotFragment()
    }
    private lateinit var adapter :MultiTypeAdapter
    private lateinit var viewModel: MainViewModel

    override fun getLayoutId() = R.layout.fragment_main_hot

    override fun initData() {
        // Scoping the provider to the activity gives every fragment of that activity the same
        // MainViewModel instance and its loaded anchors.
        viewModel= ViewModelProvider(requireActivity()).get(MainViewModel::class.java)
        adapter = MultiTypeAdapter().apply {
            register(AnchorBean::class.java,RecommendAnchorItemBinder(mActivity))
        }
    }

    override fun initViews() {
        // A span count of 2 puts two anchors in each row.
        val manager=GridLayoutManager(mActivity,2)
        recyclerView.layoutManager=manager
        recyclerView.adapter = adapter
        // The 5dp spacing is converted to pixels before it reaches the decoration.
        val decoration= MainItemDecoration(manager,5.dpToPx())
        recyclerView.removeItemDecoration(decoration)
        recyclerView.addItemDecoration(decoration)

        refreshLayout.autoRefresh()

    }

    override fun initListeners() {
        refreshLayout.setOnRefreshListener {
            // true asks for a fresh first load.
            viewModel.loadAnchors(true)
        }
        refreshLayout.setOnLoadmoreListener {
            viewModel.loadAnchors(false)
        }
        viewModel.anchors.observe(this, Observer(::onResult))
    }

    private fun onResult(result: AnchorsResult) {
        // The isRefresh flag tells which indicator to stop. loadAnchors(true) should end the
        // refresh spinner, and loadAnchors(false) the load-more footer.
        if (result.isRefresh)refreshLayout.finishRefresh() else refreshLayout.finishLoadmore()
        // setItems replaces the whole list, so after a load-more result.anchors must also hold the
        // earlier anchors, or those rows disappear.
        adapter.setItems(result.anchors)
        adapter.notifyDataSetChanged()
    }
}
