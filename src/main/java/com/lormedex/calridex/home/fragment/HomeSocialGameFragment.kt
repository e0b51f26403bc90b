/*
 * Shows social game rooms from AnchorRepository in a two-column grid, with pull-to-refresh and
 * load-more driven by refreshLayout. Both gestures call requestPage, which fetches 20 rooms off
 * the main thread and ends the matching indicator on success or error. On success, onNext updates
 * page, clears items on a refresh, appends the results and passes them to applyItems. applyItems
 * diffs a copy of the accumulated rooms against the adapter's current list, so only changed cells
 * rebind. The subscription is disposed when the view lifecycle reaches ON_DESTROY.
 */
package com.lormedex.calridex.home.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.GridLayoutManager
import com.lormedex.calridex.R
import com.lormedex.calridex.common.RxSchedulers
import com.lormedex.calridex.common.net.AnchorRepository
import com.lormedex.calridex.common.observer.NetworkObserver
import com.lormedex.calridex.ext.dpToPx
import com.lormedex.calridex.home.itembinder.HomeSocialGameViewBinder
import com.lormedex.calridex.callback.FragmentListener
import com.lormedex.calridex.model.AnchorBean
import com.lormedex.calridex.ui.widget.recyclerview.GridItemDecoration
import com.lormedex.calridex.ui.widget.recyclerview.SimpleDiffCallback
import com.lormedex.calridex.ui.widget.recyclerview.swapItems
import com.gj.basemodule.base.BaseKotlinFragment
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.synthetic.main.fragmemnt_home_social_fun.*
import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter

/** Home tab showing social game rooms in a paged two-column grid. */
@ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
class HomeSocialGameFragment : BaseKotlinFragment() {

    companion object Factory {
        @JvmStatic
        fun newInstance(): HomeSocialGameFragment {
            return HomeSocialGameFragment()
        }
    }

    /**
     * Holds every room loaded since the last successful refresh, which is the list that load-more
     * appends to.
     */
    private lateinit var items: Items
    private lateinit var adapter: MultiTypeAdapter
    private var listener: FragmentListener? = null
    /**
     * Index of the next page to request. A refresh requests page 0 instead, and it only changes
     * after a successful response.
     */
    private var page = 0

    override fun getLayoutRes(): Int {
        return R.layout.fragmemnt_home_social_fun
    }

    override fun initMembers() {
        items = Items()
        adapter = MultiTypeAdapter()
        // AnchorBean is the only registered type, which is why the diff callbacks below cast every
        // item to AnchorBean without checking.
        adapter.register(AnchorBean::class.java, HomeSocialGameViewBinder(1))
    }

    override fun initWidgets() {
        recyclerView.layoutManager = GridLayoutManager(mActivity, 2)
        recyclerView.adapter = adapter
        // With no item animator, updates from the diff appear at once instead of running change
        // animations.
        recyclerView.itemAnimator = null
        // The span count of 2 given to the decoration must match the GridLayoutManager's span
        // count of 2, or the spacing will not line up with the columns.
        recyclerView.addItemDecoration(
            GridItemDecoration(
                2,
                dpToPx(7),
                true
            )
        )
    }

    override fun setEventsListeners() {
        refreshLayout.setEnableLoadmore(true)
        refreshLayout.setOnRefreshListener {
            requestPage(true)
        }
        refreshLayout.setOnLoadmoreListener {
            requestPage(false)
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The first load goes through the refresh listener that setEventsListeners registered. The
        // empty view stays hidden until a refresh returns no rooms.
        refreshLayout.autoRefresh()
        pagerEmpty.visibility = View.GONE
    }

    private fun requestPage(refresh: Boolean) {
        // For example, after pages 0 and 1 succeed, page is 2, so load-more asks for page 2. A
        // refresh asks for page 0 and afterwards leaves page at 1.
        val pageToLoad = if (refresh) 0 else page
        AnchorRepository
            .getInstance()
            .loadSocialRooms(pageToLoad, 20, false)
            .subscribeOn(RxSchedulers.io())
            .observeOn(RxSchedulers.mainThread())
            .doOnNext {
                if (refresh) {
                    refreshLayout.finishRefresh()
                } else {
                    refreshLayout.finishLoadmore(0)
                }
            }
            .doOnError {
                // On error only the indicator is closed, and page and items stay as they were, so
                // the next load-more asks for the same page again.
                if (refresh) {
                    refreshLayout.finishRefresh()
                } else {
                    refreshLayout.finishLoadmore(0)
                }
            }
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(viewLifecycleOwner, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : NetworkObserver<List<AnchorBean>>() {
                override fun onNext(t: List<AnchorBean>) {
                    // page is set from pageToLoad rather than incremented, so a refresh restarts
                    // numbering. An empty response still moves page forward.
                    page = pageToLoad + 1
                    if (refresh) {
                        // A refresh replaces the accumulated list instead of appending to it.
                        items.clear()
                        if (t.isEmpty()) {
                            pagerEmpty.visibility = View.VISIBLE
                            // tvGo2Hot is hidden only in the empty-refresh case. A non-empty
                            // refresh leaves its visibility unchanged.
                            tvGo2Hot.visibility = View.GONE
                        } else {
                            pagerEmpty.visibility = View.GONE
                        }
                    }
                    items.addAll(t)
                    applyItems(items)
                }
            })
    }

    private fun applyItems(items: List<*>) {
        // Each call builds a fresh copy, so the diff always compares two separate lists rather
        // than the mutable items field against itself.
        val newItems = Items(items)
        val oldItems = adapter.getItems()
        val diffCallback = object : SimpleDiffCallback(oldItems, newItems) {
            override fun isSameItem(oldItem: Any, newItem: Any): Boolean {
                // Rooms are matched only by mid, so a room whose mid stays the same is treated as
                // moved or updated, not removed and re-added.
                return (oldItem as AnchorBean).mid == (newItem as AnchorBean).mid
            }

            override fun isSameContent(oldItem: Any, newItem: Any): Boolean {
                val newBean = newItem as AnchorBean
                val oldBean = oldItem as AnchorBean
                // Only these five fields decide whether a matched cell rebinds. A change in any
                // other AnchorBean field is not redrawn.
                return oldBean.headPic == newBean.headPic &&
                    oldBean.nickname == newBean.nickname &&
                    oldBean.announcement == newBean.announcement &&
                    oldBean.mNum == newBean.mNum &&
                    oldBean.isSocialPk == newBean.isSocialPk
            }
        }
        adapter.swapItems(newItems, diffCallback)
    }

    fun setListener(listener: FragmentListener) {
        this.listener = listener
    }

    /**
     * This calls requestPage directly rather than refreshLayout.autoRefresh, so the refresh runs
     * without the pull gesture starting the indicator.
     */
    override fun scrollToTopAndRefresh() {
        recyclerView.scrollToPosition(0)
        requestPage(true)
    }

}
