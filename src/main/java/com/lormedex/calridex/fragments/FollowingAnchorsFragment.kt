/*
 * Shows a paged list of followed anchors with pull-to-refresh and automatic load-more. Every load
 * goes through requestAnchors, which fetches a page from AnchorRepository on the io scheduler and
 * builds a new Items list on the main thread. It then passes that list to setItems, which swaps it
 * into the MultiTypeAdapter using a diff callback. The page counter and the items list are shared
 * state: a refresh resets the page to 0 and starts a fresh list, while load-more appends to a
 * copy. The CoverReporter is reset on pull-to-refresh, scheduled after updates while the fragment
 * is visible, and stopped in onDestroyView.
 */
package com.lormedex.calridex.fragments

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.lormedex.calridex.R
import com.lormedex.calridex.common.CoverReporter
import com.lormedex.calridex.common.RxSchedulers
import com.lormedex.calridex.common.Utils
import com.lormedex.calridex.common.net.AnchorRepository
import com.lormedex.calridex.common.observer.NetworkObserver
import com.lormedex.calridex.callback.FragmentListener
import com.lormedex.calridex.ext.dpToPx
import com.lormedex.calridex.home.itembinder.AnchorViewBinder
import com.lormedex.calridex.model.AnchorBean
import com.lormedex.calridex.ui.widget.recyclerview.AnchorItemDecoration
import com.lormedex.calridex.ui.widget.recyclerview.SimpleDiffCallback
import com.lormedex.calridex.ui.widget.recyclerview.swapItems
import com.gj.basemodule.base.BaseKotlinFragment
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.synthetic.main.fragment_following_anchors.*
import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter
import tv.zenlemex.core.util.UIUtils

/**
 * Synthetic view lookups are cached in a SparseArray.
 */
@ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
class FollowingAnchorsFragment : BaseKotlinFragment() {
    private lateinit var adapter: MultiTypeAdapter
    /**
     * The list last handed to the adapter. It stays null until the first page arrives and is
     * replaced, never appended in place, on each load.
     */
    private var items: Items? = null
    /**
     * Index of the next page to request. Only onNext advances it, so it equals the number of pages
     * received since the last refresh request.
     */
    private var page = 0

    private var listener: FragmentListener? = null
    /**
     * Assigned in initMembers, so that call must run before the refresh listener or setItems uses
     * it.
     */
    private lateinit var coverReporter: CoverReporter

    override fun getLayoutId() = R.layout.fragment_following_anchors

    override fun initMembers() {
        coverReporter = CoverReporter(recyclerView, "att")
        adapter = MultiTypeAdapter().apply {
            register(AnchorBean::class.java, AnchorViewBinder(mActivity, 3))
        }
    }

    override fun initViews() {
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(mActivity)
        // With no item animator, the swaps made by setItems show no change animation.
        recyclerView.itemAnimator = null
        recyclerView.addItemDecoration(AnchorItemDecoration(dpToPx(7)))

        //resources

        tvGo2Hot.run {
            setText(R.string.anchor_btn_live_new7)
            setBackgroundResource(R.drawable.bg_btn_live_new_selector)
            setTextColor(ContextCompat.getColor(UIUtils.getContext(), R.color.white))
            // The button only forwards to the listener passed to setListener; a click does nothing
            // if none was set.
            setOnClickListener { listener?.onAction() }
        }


    }

    override fun initRefresh() {
        refreshLayout.setEnableAutoLoadmore(true)
        // Pull-to-refresh resets the cover reporter before reloading from page 0.
        refreshLayout.setOnRefreshListener { layout ->
            coverReporter.reset()
            requestAnchors(true)
        }
        // Load-more requests the current page value, which onNext has already advanced past the
        // last page received.
        refreshLayout.setOnLoadmoreListener { layout -> requestAnchors(false) }
    }

    override fun onLoadFirst(savedInstanceState: Bundle?) {
        requestAnchors(true)
    }

    /**
     * The safe calls let this run while the synthetic views are null; onReselected does the same
     * steps without them.
     */
    override fun scrollToTop() {
        recyclerView?.scrollToPosition(0)
        refreshLayout?.autoRefresh()
    }

    private fun requestAnchors(isRefresh: Boolean) {
        // Only a refresh rewinds the counter. On load-more it keeps its value, e.g. 2 after two
        // pages, so page 2 is fetched next.
        if (isRefresh) page = 0
        // Completion and error both finish the refresh or load-more indicator, so a failed request
        // does not leave it spinning; onNext also finishes it.
        AnchorRepository.getInstance().loadAnchorsByStatus(page, null, 10, 0)
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .doOnError { resetUIState(isRefresh) }
                .doOnComplete { resetUIState(isRefresh) }
                // disposed once the fragment's view is destroyed
                .`as`(AutoDispose.autoDisposable<List<AnchorBean>>(
                        AndroidLifecycleScopeProvider.from(viewLifecycleOwner, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : NetworkObserver<List<AnchorBean>>() {
                    override fun onNext(t: List<AnchorBean>) {
                        // A refresh, or any load while page is still 0, starts an empty list.
                        // Otherwise the previous items are copied and the new page is appended, so
                        // setItems always gets a new list object. The items!! cannot fail, because
                        // page only becomes non-zero after an earlier onNext has assigned items.
                        // Example: with 10 anchors shown and page 1, a load-more copies those 10,
                        // adds the new ones and sets page to 2.
                        items = if (isRefresh || page == 0) {
                            Items()
                        } else {
                            Items(items!!)
                        }.apply { addAll(t) }
                        page++
                        setItems(items!!, isRefresh)
                        // Here finishLoadmore gets a delay of 0, while resetUIState calls it
                        // without an argument.
                        if (isRefresh) refreshLayout.finishRefresh() else refreshLayout.finishLoadmore(0)
                    }
                })
    }

    /**
     * Runs on both completion and error, so the indicator finishes whether or not onNext ran.
     */
    private fun resetUIState(isRefresh: Boolean) {
        if (isRefresh) refreshLayout.finishRefresh() else refreshLayout.finishLoadmore()
    }

    /**
     * Reselecting jumps to the top and starts an automatic refresh, which goes through the refresh
     * listener.
     */
    override fun onReselected() {
        super.onReselected()
        recyclerView.scrollToPosition(0)
        refreshLayout.autoRefresh()
    }

    private fun setItems(items: Items, isRefresh: Boolean) {
        // The empty page is shown only after a refresh that returned no anchors; a load-more
        // always hides it, even when nothing was added.
        if (isRefresh) pagerEmpty.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
        else {
            pagerEmpty.visibility = View.GONE
        }
        // The old list is whatever the adapter holds now. The casts below rely on AnchorBean being
        // the only registered type.
        val callback = object : SimpleDiffCallback(adapter.items, items) {
            override fun isSameItem(oldItem: Any, newItem: Any): Boolean {
                val oldAnchor = oldItem as AnchorBean
                val newAnchor = newItem as AnchorBean
                // Two anchors count as the same row when their mid values match.
                return oldAnchor.mid == newAnchor.mid
            }

            override fun isSameContent(oldItem: Any, newItem: Any): Boolean {
                val oldAnchor = oldItem as AnchorBean
                val newAnchor = newItem as AnchorBean
                // Content counts as equal only when all the displayed fields match and
                // Utils.isSocialLive gives the same result for both rids.
                return oldAnchor.headPic == newAnchor.headPic
                        && oldAnchor.nickname == newAnchor.nickname
                        && oldAnchor.announcement == newAnchor.announcement
                        && oldAnchor.onlineNum == newAnchor.onlineNum
                        && oldAnchor.isPk == newAnchor.isPk
                        && oldAnchor.pkType == newAnchor.pkType
                        && oldAnchor.isSocialPk == newAnchor.isSocialPk
                        && Utils.isSocialLive(oldAnchor.rid) == Utils.isSocialLive(newAnchor.rid)
            }
        }
        adapter.swapItems(items, callback)
        // Cover reporting is scheduled only while the fragment is visible; otherwise
        // reportCoversIfNeeded can schedule it later.
        if (isFragmentVisible()) coverReporter.schedule()
    }

    override fun reportCoversIfNeeded() {
        // Nothing is scheduled while the list is empty.
        if (adapter.itemCount > 0) {
            coverReporter.schedule()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stopping the reporter here keeps it from running after the view and its RecyclerView are
        // gone.
        coverReporter.stop()
    }

    /**
     * Can be called at any time, because the click handler reads the listener only when the button
     * is clicked.
     */
    fun setListener(listener: FragmentListener) {
        this.listener = listener
    }

}
