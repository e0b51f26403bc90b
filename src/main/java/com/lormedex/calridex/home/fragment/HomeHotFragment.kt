/*
 * Shows a paged list in a RecyclerView: an optional banner row followed by anchor entries, both
 * loaded through AnchorRepository. A refresh resets the page counter and zips the first anchor
 * page with the loadCategories result into one list. Load-more fetches the next anchor page alone.
 * Each result is appended to a shared Items buffer, which is cleared on refresh, and handed to a
 * MultiTypeAdapter that picks a binder by element class. Requests run on io, deliver on ui and are
 * disposed at ON_DESTROY, and a CoverReporter is scheduled once data is shown and the fragment is
 * visible.
 */
package com.lormedex.calridex.home.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lormedex.calridex.R
import com.lormedex.calridex.common.CoverReporter
import com.lormedex.calridex.common.io
import com.lormedex.calridex.common.ui
import com.lormedex.calridex.common.net.AnchorRepository
import com.lormedex.calridex.common.observer.NetworkObserver
import com.lormedex.calridex.callback.FragmentListener
import com.lormedex.calridex.ext.dpToPx
import com.lormedex.calridex.home.itembinder.AnchorViewBinder
import com.lormedex.calridex.home.itembinder.BannerItemBinder
import com.lormedex.calridex.home.model.HomeItem
import com.lormedex.calridex.home.model.HomeItemList
import com.lormedex.calridex.model.AnchorBean
import com.lormedex.calridex.ui.widget.recyclerview.AnchorItemDecoration
import com.gj.basemodule.base.BaseKotlinFragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function
import kotlin.jvm.JvmStatic
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter

/**
 * 首页 热门fragment
 */
@ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY) // use SparseArray instead of HashMap
class HomeHotFragment : BaseKotlinFragment() {

    /**
     * Created in initMembers; it must exist before initWidgets attaches it to the RecyclerView.
     */
    private lateinit var adapter: MultiTypeAdapter

    /**
     * Index of the next page to request; it is reset to 0 on refresh and advanced only after a
     * successful emission, so a failed load-more retries the same page.
     */
    private var page: Int = 0

    private var dataList: List<*>? = null
    private var bannerItem: HomeItemList? = null
    /**
     * Stays null until setListener is called, so a click on tvGo2Hot before then does nothing.
     */
    private var listener: FragmentListener? = null
    /**
     * Set by the first showItems, so onVisible does not schedule the reporter before any items are
     * bound.
     */
    private var loaded: Boolean = false
    private lateinit var coverReporter: CoverReporter
    /**
     * Keeps every loaded page; the same instance is passed to the adapter on each update.
     */
    private var items = Items()

    override fun getLayoutRes(): Int = R.layout.fragment_home_hot

    override fun initMembers() {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        coverReporter = CoverReporter(recyclerView, "hot")
        adapter = MultiTypeAdapter()
        // The lists built below only ever hold HomeItemList and AnchorBean elements, matching
        // these two registrations.
        adapter.register(HomeItemList::class.java, BannerItemBinder())
        adapter.register(AnchorBean::class.java, AnchorViewBinder(mActivity, 4))
    }

    override fun initWidgets() {
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        // With no animator, the full notifyDataSetChanged on each load redraws rows without change
        // animations.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).itemAnimator = null
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(AnchorItemDecoration(dpToPx(7)))
    }

    /**
     * Widens a page of anchors to List<Any> so load-more results have the same type as the zipped
     * first page.
     */
    private val AnchorListMapper = object : Function<List<AnchorBean>, List<Any>> {
        override fun apply(anchors: List<AnchorBean>): List<Any> {
            val data = ArrayList<Any>()
            data.addAll(anchors)
            return data
        }
    }

    /**
     * Puts one HomeItemList wrapping all banners first, but only if there is at least one banner.
     * For example, 3 banners and 10 anchors give 11 elements, while 0 banners and 10 anchors give
     * 10.
     */
    private val BannerAnchorCombiner = object : BiFunction<List<AnchorBean>, List<HomeItem>, List<Any>> {
        override fun apply(anchors: List<AnchorBean>, banners: List<HomeItem>): List<Any> {
            val data = ArrayList<Any>()
            if (!banners.isEmpty()) {
                data.add(HomeItemList(banners))
            }
            data.addAll(anchors)
            return data
        }
    }


    private fun loadData(refresh: Boolean) {
        var observable: Observable<List<Any>>
        if (refresh) {
            // This must be reset before fetchFirstPage, which reads page while building its
            // request.
            page = 0
            observable = fetchFirstPage()
        } else {
            observable = fetchMorePage()
        }
        observable.subscribeOn(io)
                .observeOn(ui)
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : NetworkObserver<List<Any>>() {
                    override fun onNext(t: List<Any>) {
                        // After a refresh page becomes 1, so the next load-more asks for page 1.
                        page++

                        if (refresh) {
                            // The empty view shows only when the combined list is empty, which
                            // means no banners and no anchors.
                            requireView().findViewById<ConstraintLayout>(R.id.pagerEmpty).visibility = if ((t.isEmpty())) View.VISIBLE else View.GONE
                            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                            // Clearing before addAll makes a refresh replace the old rows instead
                            // of appending to them.
                            items.clear()
                        } else {
                             // A load-more always hides the empty view, even when the page it
                             // returns is empty.
                             requireView().findViewById<ConstraintLayout>(R.id.pagerEmpty).visibility = View.GONE
                             requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadmore()

                        }
                        items.addAll(t)
                        showItems(items)
                    }

                    override fun onError(e: Throwable) {
                        // On failure, items and page stay unchanged; only the matching indicator
                        // is stopped.
                        super.onError(e)
                        if (refresh) {
                            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                        } else {
                            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadmore()
                        }
                    }
                })
    }

    private fun fetchFirstPage(): Observable<List<Any>> {
        // zip emits only once both sources have emitted, and an error from either one sends the
        // combined stream to onError.
        return Observable.zip(AnchorRepository.getInstance().loadAnchorsByStatus(page, null, 1, 0), AnchorRepository.getInstance().loadCategories(-1),
                BannerAnchorCombiner)
    }

    private fun fetchMorePage(): Observable<List<Any>> {
        return AnchorRepository.getInstance().loadAnchorsByStatus(page, null, 1, 0).map(AnchorListMapper)
    }

    override fun setEventsListeners() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadmore(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // The reporter is reset before reloading, so reporting starts over for the
                // refreshed list.
                coverReporter.reset()
                loadData(true)
            }
        })
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refreshLayout: RefreshLayout) {
                loadData(false)
            }
        })
        requireView().findViewById<TextView>(R.id.tvGo2Hot).setOnClickListener {
            listener?.onAction()
        }

    }


    override fun initData(bundle: Bundle?) {
        loadData(true)
    }


    /**
     * Rebinds the whole buffer. The reporter is scheduled here only if the fragment is visible;
     * otherwise onVisible schedules it later.
     */
    private fun showItems(items: Items) {
        adapter.items = items
        adapter.notifyDataSetChanged()
        loaded = true;
        if (isFragmentVisible()) {
            coverReporter.schedule();
        }
    }

    override fun onVisible() {
        if (loaded) {
            coverReporter.schedule();
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the reporter together with the RecyclerView it was built on.
        coverReporter.stop();
    }

    override fun refreshPage() {
        super.refreshPage()
        // Scrolls to the top first; autoRefresh then fires the refresh listener, which calls
        // loadData(true).
        requireView().findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(0)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
    }


    fun setListener(listener: FragmentListener) {
        this.listener = listener
    }


    companion object {
        /**
         * @return a new instance of fragment
         */
        @JvmStatic
        fun newInstance(): HomeHotFragment {
            return HomeHotFragment()
        }
    }


}
