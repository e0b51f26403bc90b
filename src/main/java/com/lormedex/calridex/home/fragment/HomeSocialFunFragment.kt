/*
 * Shows social rooms in a two-column grid under a full-width category banner, with pull-to-refresh
 * and load-more paging. Each load merges a banner request with a page of 20 rooms from
 * AnchorRepository. handleResult folds each emission into the shared items list, and updateItems
 * then diffs a copy of that list into the adapter. The page counter, banner and items are shared
 * state that results change on the main thread, after observeOn. The refresh layout's listeners
 * drive all loading, starting from autoRefresh in initData.
 */
package com.lormedex.calridex.home.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.GridLayoutManager
import com.lormedex.calridex.R
import com.lormedex.calridex.common.RxSchedulers
import com.lormedex.calridex.common.net.AnchorRepository
import com.lormedex.calridex.common.observer.NetworkObserver
import com.lormedex.calridex.ext.dpToPx
import com.lormedex.calridex.home.itembinder.BannerItemBinder
import com.lormedex.calridex.home.itembinder.RecommendAnchorItemBinder
import com.lormedex.calridex.home.model.HomeItemList
import com.lormedex.calridex.callback.FragmentListener
import com.lormedex.calridex.model.AnchorBean
import com.lormedex.calridex.ui.widget.recyclerview.HomeItemDecoration
import com.lormedex.calridex.ui.widget.recyclerview.SimpleDiffCallback
import com.lormedex.calridex.ui.widget.recyclerview.swapItems
import com.gj.basemodule.base.BaseKotlinFragment
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.synthetic.main.fragmemnt_home_social_fun.*
import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter

@ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
class HomeSocialFunFragment : BaseKotlinFragment() {
    companion object {

        @JvmStatic
        fun getInstance(): HomeSocialFunFragment = HomeSocialFunFragment()
    }

    private lateinit var adapter: MultiTypeAdapter

    /**
     * Index of the next page to request: reset to 0 on refresh and raised by one after each page
     * of anchors arrives.
     */
    private var page = 0

    private var listener: FragmentListener? = null

    /**
     * The latest non-empty category result, or null when the server returned no categories.
     */
    private var banner: HomeItemList? = null

    private lateinit var gridLayoutManager: GridLayoutManager

    /**
     * The list built up across pages; updateItems diffs a copy of it against the adapter, so later
     * edits here don't touch the adapter's list.
     */
    private var items = Items()

    override fun getLayoutRes() = R.layout.fragmemnt_home_social_fun

    override fun initMembers() {
        adapter = MultiTypeAdapter()
        adapter.register(HomeItemList::class.java, BannerItemBinder())
        adapter.register(AnchorBean::class.java, RecommendAnchorItemBinder(mActivity as Context))
    }

    override fun initWidgets() {
        gridLayoutManager = GridLayoutManager(mActivity as Context, 2).apply {
            // The banner row spans both columns, anchors take one each
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // The banner's view type is its index in the type pool; with the banner
                    // registered first in initMembers, that is 0.
                    val bannerType = adapter.typePool.firstIndexOf(HomeItemList::class.java)
                    return if (adapter.getItemViewType(position) == bannerType) {
                        2
                    } else {
                        1
                    }
                }
            }
        }

        val decoration = HomeItemDecoration(gridLayoutManager, dpToPx(7))
        recyclerView.removeItemDecoration(decoration)
        recyclerView.addItemDecoration(decoration)
        recyclerView.layoutManager = gridLayoutManager
        recyclerView.adapter = adapter
        // With no animator, diffed updates appear at once rather than animating each change.
        recyclerView.itemAnimator = null
    }

    override fun setEventsListeners() {
        refreshLayout.setEnableLoadmore(true)
        refreshLayout.setOnRefreshListener { loadPage(true) }
        refreshLayout.setOnLoadmoreListener { loadPage(false) }
    }

    override fun initData(savedInstanceState: Bundle?) {
        pagerEmpty.visibility = View.GONE
        // This triggers the refresh listener, so the first load runs through loadPage(true).
        refreshLayout.autoRefresh()
    }

    private fun loadPage(isRefresh: Boolean) {
        if (isRefresh) {
            page = 0
        }

        // Every load, load-more included, subscribes to the banner request too; handleResult only
        // repositions the banner on refresh.
        subscribe(AnchorRepository.getInstance()
                .loadSocialRooms(page, 20, true)
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .doOnNext(Consumer<List<AnchorBean>> {
                    if (isRefresh) {
                        refreshLayout.finishRefresh()
                    } else {
                        refreshLayout.finishLoadmore(0)
                    }
                })
                .doOnError(Consumer<Throwable> {
                    if (isRefresh) {
                        refreshLayout.finishRefresh()
                    } else {
                        refreshLayout.finishLoadmore(0)
                    }
                }), isRefresh)
    }

    /**
     * Built lazily once and reused by every subscribe call; on error it stops the refresh spinner.
     */
    private val bannerObservable: Observable<HomeItemList> by lazy {
        AnchorRepository.getInstance()
                .loadCategories(2)
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .doOnError(Consumer<Throwable> {
                    refreshLayout.finishRefresh()
                })
                .map {
                    HomeItemList(it)
                }
    }

    private fun updateItems(items: Items) {
        val data = Items(items)
        val diffCallback = object : SimpleDiffCallback(adapter.items, data) {
            override fun isSameItem(oldItem: Any, newItem: Any): Boolean {
                // The banner never matches, so DiffUtil treats it as removed and reinserted on
                // each update; anchors match only with anchors.
                if (oldItem is HomeItemList || oldItem !is AnchorBean || newItem !is AnchorBean) {
                    return false
                }
                newItem as AnchorBean
                // Two anchors are the same row when their mid values match.
                return oldItem.mid == newItem.mid
            }

            override fun isSameContent(oldItem: Any, newItem: Any): Boolean {
                if (oldItem is HomeItemList || oldItem !is AnchorBean || newItem !is AnchorBean) {
                    return false
                }
                newItem as AnchorBean
                oldItem.let {
                    // Content is unchanged only when every field compared here is equal, so a
                    // change in online count rebinds the row.
                    return (it.headPic == newItem.headPic && it.nickname == newItem.nickname
                            && it.announcement == newItem.announcement
                            && it.onlineNum == newItem.onlineNum
                            && it.isSocialPk == newItem.isSocialPk)
                }
            }
        }
        adapter.swapItems(data, diffCallback)
    }

    fun setListener(listener: FragmentListener) {
        this.listener = listener
    }

    override fun scrollToTopAndRefresh() {
        recyclerView.scrollToPosition(0)
        loadPage(true)
    }

    private fun subscribe(anchorObservable: Observable<List<AnchorBean>>, isRefresh: Boolean) {
        // The two sources emit in whatever order they finish. On refresh with anchors first, items
        // becomes the previous banner plus the new page, and the new banner then replaces index 0.
        Observable.merge(bannerObservable, anchorObservable)
                .observeOn(RxSchedulers.mainThread())
                .doOnNext(Consumer { handleResult(it, isRefresh) })
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(viewLifecycleOwner, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : NetworkObserver<Any>() {
                    override fun onNext(t: Any) {
                        // Runs for each emission, so one load updates the adapter twice, once for
                        // the banner and once for the anchor page.
                        updateItems(items)
                    }
                })

    }

    /**
     * Handles one emission of the merged stream: either the banner or a page of anchors.
     */
    private fun handleResult(result: Any?, isRefresh: Boolean) {
        if (result is HomeItemList) {
            banner = when {
                // An empty category list clears the banner, so the refresh below drops the banner
                // row.
                result.items.size <= 0 -> null
                else -> result
            }
            if (isRefresh) {
                // On refresh, any old banner at the head is replaced, or removed if banner is now
                // null.
                if (items.firstOrNull() is HomeItemList) {
                    items.removeAt(0)
                }
                banner?.also { items.add(0, it) }
            }
        } else {
            // The page advances even when the returned list is empty.
            ++page
            if (isRefresh) {
                items.clear()
                banner?.also { items.add(it) }
            }
            items.addAll(result as List<*>)

            // The empty view shows only when there is neither a banner nor any anchors; tvGo2Hot
            // stays hidden in that state.
            if (items.isEmpty()) {
                pagerEmpty.visibility = View.VISIBLE
                tvGo2Hot.visibility = View.GONE
            } else {
                pagerEmpty.visibility = View.GONE
            }
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
