/*
 * Shows the anchors of one tag as a vertical list that can be pulled to refresh or extended with
 * load-more. The tag id goes into the arguments in newInstance and is read back in loadPage. Every
 * request runs through requestData, which either restarts at page 0 or appends the next page,
 * keeps the merged list in items and passes it to setItems. setItems diffs that list against the
 * adapter's current rows to update the RecyclerView. The adapter must exist (readArguments) before
 * setupWebView attaches it, and tagId must be set (loadPage) before any request runs.
 */
package com.lormedex.calridex.fragments

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.lormedex.calridex.R
import com.lormedex.calridex.common.net.AnchorRepository
import com.lormedex.calridex.common.observer.NetworkObserver
import com.lormedex.calridex.home.itembinder.AnchorViewBinder
import com.lormedex.calridex.callback.FragmentListener
import com.lormedex.calridex.model.AnchorBean
import com.lormedex.calridex.ui.widget.recyclerview.SimpleDiffCallback
import com.lormedex.calridex.ui.widget.recyclerview.VerticalItemSpaceDecoration
import com.lormedex.calridex.ui.widget.recyclerview.swapItems
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.ui.widget.SuperLoadingLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import kotlinx.android.synthetic.main.fragment_home_tag.*
import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter
import tv.zenlemex.core.util.ToastUtils

/* 首页--分类下属标签 */

class HomeTagFragment: BaseKotlinFragment() {

    /**
     * Set in loadPage; a request made before that, or on an instance not built by newInstance,
     * fails because the property is still uninitialized.
     */
    private lateinit var tagId: String
    private lateinit var adapter: MultiTypeAdapter
    private var listener: FragmentListener? = null
    /**
     * Index of the next page to request: reset to 0 on refresh and increased once per successful
     * response, so after a refresh and one load-more it is 2.
     */
    private var page = 0
    /**
     * Null until the first successful response; doOnError treats null or empty here as the cue to
     * switch the whole page to the error state.
     */
    private var items: Items? = null

    companion object {

        @JvmStatic
        fun newInstance(tagId: String): HomeTagFragment {
            return HomeTagFragment().apply {
                val args = Bundle()
                args.putString("extra_tag_id", tagId)
                arguments = args
            }
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_home_tag
    }

    override fun readArguments() {
        adapter = MultiTypeAdapter()
        // Only AnchorBean is registered, which is why the diff callback in setItems can cast every
        // item to AnchorBean.
        adapter.register(AnchorBean::class.java, AnchorViewBinder(mActivity))
    }

    override fun setupWebView() {
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(mActivity)
        recyclerView.addItemDecoration(VerticalItemSpaceDecoration(ToastUtils.dp2px(10)))
    }

    override fun loadPage(savedInstanceState: Bundle?) {

        arguments?.let {
            // Forced non-null, so a missing key throws here.
            tagId = it.getString("extra_tag_id")!!
        }

        // The first load is requested through the loading layout's listener rather than directly,
        // always as a refresh.
        loadingPager.setOnStartLoadDataListener {
            requestData(true)
        }
    }

    private fun requestData(refresh: Boolean) {

        if (refresh) {
            page = 0
        }

        // Subscriptions are disposed when the fragment's view is destroyed, so a response that
        // arrives after that is never applied.
        AnchorRepository.getInstance().loadAnchorsByTag(page, tagId, 0)
                .doOnError { e ->
                    run {
                        // 状态 2：加载出错
                        if (items != null) {
                            // A failed load-more keeps rows that are already on screen instead of
                            // replacing them with the error view.
                            if (items!!.isEmpty()) {
                                loadingPager.setStatus(SuperLoadingLayout.STATE_ERROR)
                            }
                        } else {
                            loadingPager.setStatus(SuperLoadingLayout.STATE_ERROR)
                        }

                        if (refresh) {
                            refreshLayout.finishRefresh()
                        } else {
                            refreshLayout.finishLoadmore()
                        }
                    }
                }
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(viewLifecycleOwner, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : NetworkObserver<List<AnchorBean>>() {

                    override fun onNext(t: List<AnchorBean>) {

                        val itemsTemp: Items
                        // Appending copies the previous rows into a new Items, so with 20 rows per
                        // page a load-more passes on 40; a refresh, or a load-more before any page
                        // has loaded, starts from an empty list.
                        if (!refresh && page != 0) {
                            itemsTemp = Items(items!!)
                        } else {
                            itemsTemp = Items()
                        }
                        itemsTemp.addAll(t)
                        // Only a success advances the page, so a failed load-more asks for the
                        // same page again.
                        page++
                        items = itemsTemp

                        setItems(items!!)

                        if (refresh) {
                            // 状态 3：有数据，状态 1：无数据
                            loadingPager.setStatus(if (items!!.size != 0) SuperLoadingLayout.STATE_CONTENT else SuperLoadingLayout.STATE_EMPTY)
                            // The empty view's button gets its click handler only when a refresh
                            // returns nothing.
                            if (items!!.size == 0) {
                                tvGo2Hot.setOnClickListener {
                                    listener?.onAction()
                                }
                            }
                            refreshLayout.finishRefresh()
                        } else {
                            refreshLayout.finishLoadmore(0)
                        }
                    }

                })
    }

    private fun setItems(items: Items) {

        val oldItems = adapter.items
        val newItems = items

        val callback = object : SimpleDiffCallback(oldItems, newItems) {

            // Rows count as the same anchor when mid matches, letting the diff move or update a
            // row instead of removing and reinserting it.
            override fun isSameItem(oldItem: Any, newItem: Any): Boolean {
                val oldAnchor = oldItem as AnchorBean
                val newAnchor = newItem as AnchorBean
                return oldAnchor.mid == newAnchor.mid
            }

            // Only these six fields count as visible content; a change in any other AnchorBean
            // field does not redraw the row.
            override fun isSameContent(oldItem: Any, newItem: Any): Boolean {
                val oldAnchor = oldItem as AnchorBean
                val newAnchor = newItem as AnchorBean
                return oldAnchor.headPic == newAnchor.headPic
                        && oldAnchor.nickname == newAnchor.nickname
                        && oldAnchor.announcement == newAnchor.announcement
                        && oldAnchor.onlineNum == newAnchor.onlineNum
                        && oldAnchor.isPk == newAnchor.isPk
                        && oldAnchor.pkType == newAnchor.pkType
            }

        }

        adapter.swapItems(newItems, callback)
    }

    override fun subscribeEvents() {
        refreshLayout.setEnableLoadmore(true)
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                requestData(true)
            }
        })

        refreshLayout.setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refreshLayout: RefreshLayout) {
                requestData(false)
            }
        })
    }

    override fun refreshPage() {
        super.refreshPage()
        recyclerView.scrollToPosition(0)
        // autoRefresh fires the refresh listener registered in subscribeEvents, so this ends in
        // requestData(true).
        refreshLayout.autoRefresh()
    }

    /**
     * Used only by the empty view's button set up in requestData.
     */
    fun setListener(listener: FragmentListener) {
        this.listener = listener
    }
}
