/*
 * Shows newly listed anchors in a three-column grid, loading them from AnchorRepository one page
 * at a time through pull-to-refresh and load-more. Each successful response is merged with the
 * current list, then diffed into a MultiTypeAdapter where String entries draw as a title row and
 * AnchorBean entries as anchor cells. The loading layout and refresh layout show the error, empty
 * and content states. CoverReporter is reset on pull-to-refresh, scheduled once the list changes
 * while visible, and stopped when the view is destroyed. initWidgets attaches the adapter that
 * initViews creates, so initViews must run first.
 */
package com.lormedex.calridex.home.fragment

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.GridLayoutManager
import com.lormedex.calridex.R
import com.lormedex.calridex.common.CoverReporter
import com.lormedex.calridex.common.RxSchedulers
import com.lormedex.calridex.common.net.AnchorRepository
import com.lormedex.calridex.common.observer.NetworkObserver
import com.lormedex.calridex.callback.FragmentListener
import com.lormedex.calridex.home.itembinder.HomeNewViewBinder
import com.lormedex.calridex.home.itembinder.SimpleTitleViewBinder
import com.lormedex.calridex.model.AnchorBean
import com.lormedex.calridex.ui.widget.recyclerview.SimpleDiffCallback
import com.lormedex.calridex.ui.widget.recyclerview.TitleGridItemDecoration
import com.lormedex.calridex.ui.widget.recyclerview.swapItems
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.ui.widget.SuperLoadingLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.functions.Consumer
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.synthetic.main.fragment_home_new.*
import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter
import tv.zenlemex.core.util.ToastUtils

@ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
class HomeNewFragment : BaseKotlinFragment() {

    companion object {
        @JvmStatic
        fun newInstance(): HomeNewFragment {
            return HomeNewFragment()
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_home_new

    private lateinit var adapter: MultiTypeAdapter

    /**
     * Stays null until the first successful response, then holds the list last passed to the
     * adapter; load-more appends to it and errors check it.
     */
    private var items: Items? = null

    /**
     * Index of the next page to request: reset to 0 by a refresh and increased after each
     * successful response, so after page 0 loads, load-more asks for page 1.
     */
    private var page: Int = 0

    /**
     * Stays null until setListener is called, in which case the empty-state button does nothing.
     */
    private var listener: FragmentListener? = null

    override fun initViews() {
        // Lateinit and declared below, so touching it before initViews runs throws.
        coverReporter = CoverReporter(recyclerView, "new")
        adapter = MultiTypeAdapter()
        adapter.register(String::class.java, SimpleTitleViewBinder())
        adapter.register(AnchorBean::class.java, HomeNewViewBinder(mActivity))
    }

    private lateinit var coverReporter: CoverReporter


    override fun initWidgets() {
        val gridLayoutManager = GridLayoutManager(mActivity, 3)
        // the title row at position 0 spans the full width
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                if (position == 0) return 3
                return 1
            }
        }
        recyclerView.adapter = adapter
        recyclerView.layoutManager = gridLayoutManager
        recyclerView.addItemDecoration(TitleGridItemDecoration(3, ToastUtils.dp2px(7), true))
        // Diff updates apply without item animations.
        recyclerView.itemAnimator = null
    }


    override fun initListeners() {
        refreshLayout.setEnableLoadmore(true)
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                coverReporter.reset()
                loadData(true)
            }
        })
        refreshLayout.setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refreshLayout: RefreshLayout) {
                loadData(false)
            }
        })

    }

    override fun initData(savedInstanceState: Bundle?) {
        loadingPager.setOnStartLoadDataListener(object : SuperLoadingLayout.OnStartLoadDataListener {
            override fun onStartLoadData() {
                // The loading layout starts the first page load through this callback.
                loadData(true)
            }
        })
    }

    private fun loadData(refresh: Boolean) {
        if (refresh) {
            page = 0
        }
        // The request is disposed when the view lifecycle reaches ON_DESTROY, so late responses
        // don't touch destroyed views.
        AnchorRepository.getInstance().loadAnchorsByStatus(page, null, 0, 0)
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .doOnError(Consumer<Throwable> {
                    // The error state replaces the page only when nothing is shown yet; a failed
                    // refresh or load-more over an existing list keeps it and just stops the
                    // indicator.
                    if (items == null) {
                        loadingPager.setStatus(SuperLoadingLayout.STATE_ERROR)
                    } else if (items!!.isEmpty()) {
                        loadingPager.setStatus(SuperLoadingLayout.STATE_ERROR)
                    }
                    if (refresh) {
                        refreshLayout.finishRefresh()
                    } else {
                        refreshLayout.finishLoadmore()
                    }
                })
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(viewLifecycleOwner, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : NetworkObserver<List<AnchorBean>>() {
                    override fun onNext(t: List<AnchorBean>) {
                        // Load-more copies the current list instead of appending to it, so
                        // adapter.items keeps the old contents to diff against. For example, a
                        // refresh with 20 anchors gives 21 entries (title plus 20) and page 1; a
                        // load-more of 20 more gives 41 entries and page 2.
                        val items = if (refresh || page == 0) Items() else Items(this@HomeNewFragment.items!!)
                        // An empty refresh adds no title, so the list stays at size 0 and the
                        // empty state shows.
                        if (refresh && t.isNotEmpty()) {
                            items.add(ToastUtils.getString(R.string.live_new_anchor))
                        }
                        page++
                        items.addAll(t)
                        this@HomeNewFragment.items = items
                        diffItems(items)
                        if (refresh) {
                            // items was just assigned, so the state depends only on the size.
                            val state = if (this@HomeNewFragment.items == null || this@HomeNewFragment.items!!.size == 0) SuperLoadingLayout.STATE_EMPTY else SuperLoadingLayout.STATE_CONTENT
                            loadingPager.setStatus(state)
                            if (this@HomeNewFragment.items!!.size == 0) {
                                // The empty state's button hands control to the listener.
                                tvGo2Hot.setOnClickListener {
                                    listener?.onAction()
                                }
                            }
                            refreshLayout.finishRefresh()

                        } else
                            refreshLayout.finishLoadmore(0)
                    }
                })
    }

    private fun diffItems(items: Items) {
        val diffCallback = object : SimpleDiffCallback(adapter.items, items) {
            override fun isSameItem(oldItem: Any, newItem: Any): Boolean {
                // Entries of different classes never match. Any two title strings count as the
                // same entry, and anchors match by mid.
                if (oldItem::class.java != newItem::class.java) return false
                if (oldItem::class.java == String::class.java) return true
                oldItem as AnchorBean
                newItem as AnchorBean
                return oldItem.mid == newItem.mid
            }

            override fun isSameContent(oldItem: Any, newItem: Any): Boolean {
                // Titles never rebind. An anchor rebinds only when one of these five fields
                // changes; changes to other fields don't refresh its cell.
                if (oldItem::class.java == String::class.java) return true
                oldItem as AnchorBean
                newItem as AnchorBean
                return oldItem.headPic == newItem.headPic &&
                        oldItem.announcement == newItem.announcement &&
                        oldItem.onlineNum == newItem.onlineNum &&
                        oldItem.isPk == newItem.isPk &&
                        oldItem.pkType == newItem.pkType
            }
        }
        adapter.swapItems(items, diffCallback)
        // Reporting is scheduled only while visible; onFragmentVisible schedules it when the
        // fragment appears later.
        if (isFragmentVisible()) coverReporter.schedule()
    }

    override fun onFragmentVisible() {
        // With no items there is nothing to report yet; diffItems schedules it once data arrives.
        if (adapter.itemCount > 0)
            coverReporter.schedule()
    }


    override fun onDestroyView() {
        super.onDestroyView()
        coverReporter.stop()
    }


    fun setListener(listener: FragmentListener) {
        this.listener = listener
    }

    override fun scrollToTop() {
        recyclerView.scrollToPosition(0)
        // autoRefresh runs the refresh listener, which reloads from page 0.
        refreshLayout.autoRefresh()
    }
}
