/*
 * Reports the ids of fully visible list items when scrolling settles, or shortly after schedule()
 * is called. The scroll listener added at construction and the delayed runnable both run
 * reportVisibleIds. It collects AnchorBean and NearbyUser ids, drops those already sent, and sends
 * the rest as one comma-joined string with the via tag. reportedIds and scheduled persist until
 * reset(), and stop() detaches the listener and the pending runnable.
 */
package com.lormedex.calridex.common

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.orhanobut.logger.Logger
import com.lormedex.calridex.live.manager.LiveRoomRepository
import com.lormedex.calridex.model.AnchorBean
import com.lormedex.calridex.social.model.NearbyUser
import com.gj.basemodule.api.DefaultObserver
import com.uber.autodispose.android.ViewScopeProvider
import com.uber.autodispose.AutoDispose
import me.drakeet.multitype.MultiTypeAdapter

/**
 * 注释: 封面上报任务，负责上报滚动结束后可见区域的to_uid列表
 */
class CoverReporter(private val recyclerView: RecyclerView, private val via: String) {

    companion object {
        private const val TAG = "CoverReporter"
    }

    // 防止重复一个周期多次上报
    private var scheduled = false

    // 已经上报过的uid
    private val reportedIds = HashSet<String>()

    /**
     * A shared buffer that buildIdParam clears before and after each build.
     */
    private val builder = StringBuilder()

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            Logger.t("CoverReporter").d("newState : $newState")
            // Only the settled state triggers a report; dragging and fling states are ignored.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                Logger.t("CoverReporter").d("------> IDLE")
                reportVisibleIds()
            }
        }

    }

    fun reset() {
        scheduled = false
        reportedIds.clear()
    }

    /**
     * Only the first call posts the runnable. Later calls do nothing until reset() clears the
     * flag, even after that report has run.
     */
    fun schedule() {
        if (scheduled) {
            return
        }
        scheduled = true
        recyclerView.postDelayed(idleRunnable, 200)
    }

    fun stop() {
        recyclerView.removeCallbacks(idleRunnable)
        recyclerView.removeOnScrollListener(scrollListener)
        builder.clear()
    }


    private val idleRunnable = Runnable { reportVisibleIds() }

    init {
        recyclerView.addOnScrollListener(scrollListener)
    }

    private fun collectVisibleIds(): HashSet<String>? {
        val adapter = recyclerView.adapter as? MultiTypeAdapter ?: return null
        val manager = recyclerView.layoutManager as? LinearLayoutManager ?: return null

        // Both return -1 when no item is fully visible, so the range is -1..-1 and the bounds
        // check skips it. Partly visible items are never reported.
        val firstVisibleIndex = manager.findFirstCompletelyVisibleItemPosition()
        val lastVisibleIndex = manager.findLastCompletelyVisibleItemPosition()
        val ids = HashSet<String>()
        for (i in (firstVisibleIndex..lastVisibleIndex)) {
            if (i >= 0 && i <= adapter.items.size && i < adapter.items.size) {
                // Null items are skipped, and items of any other type add nothing.
                when (val item = adapter.items[i] ?: continue) {
                    is AnchorBean -> {
                        ids.add(item.mid.toString())
                    }
                    is NearbyUser -> {
                        ids.add(item.uid)
                    }
                }
            }
        }
        return ids
    }


    private fun reportVisibleIds() {
        // No report is sent when the adapter is not a MultiTypeAdapter, the layout manager is not
        // linear, or no unsent id remains.
        val visibleIds = collectVisibleIds() ?: return
        val idParam = buildIdParam(visibleIds) ?: return

        // The request runs on io and is disposed when the RecyclerView detaches from its window.
        LiveRoomRepository.getInstance()
            .reportView(idParam, via)
            .subscribeOn(RxSchedulers.io())
            .observeOn(RxSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(ViewScopeProvider.from(recyclerView))).subscribe(DefaultObserver())
    }

    private fun buildIdParam(ids: HashSet<String>): String? {
        builder.clear()
        if (ids.isEmpty()) {
            return null
        }
        // 临时变量，缓存所有可见区域的uid列表，同时会过滤历史上报列表的uid
        val tempSet = HashSet<String>()
        ids.forEach { uid ->
            if (!reportedIds.contains(uid)) {
                tempSet.add(uid)
            }
        }

        if (tempSet.isEmpty()) {
            return null
        }

        // Ids are marked as reported while they are joined, before the request result is known, so
        // a failed request is not retried. Example: visible {a, b, c} with b already sent yields
        // "a,c" or "c,a", since HashSet order is not fixed.
        tempSet.forEachIndexed { index, s ->
            reportedIds.add(s)
            if (index != tempSet.size - 1) {
                builder.append(s)
                builder.append(",")
            } else {
                builder.append(s)
            }
        }

        val joined = builder.toString()
        builder.clear()
        return joined
    }

}
