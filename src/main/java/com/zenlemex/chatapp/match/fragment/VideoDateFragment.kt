/*
 * Shows video date cards in a two-column grid with pull-to-refresh and load-more, with data coming
 * from VideoDateViewModel. The refresh and load-more listeners call loadVideoDates with this tab's
 * id, and the videoDateList observer then rebuilds the shared items list and redraws the adapter.
 * The listener's onShow runs whenever a load starts, and onHide runs when the loading LiveData
 * emits. For users whose sex is 1, the empty view appears when a result is null or empty, showing
 * the description of the matching tab.
 */
package com.zenlemex.chatapp.match.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lormedex.calridex.ui.widget.recyclerview.VideoDateItemDecoration
import com.fourwy.mlynf.R
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.model.UserInfoConfig
import com.zenlemex.chatapp.friends.VisibilityListener
import com.zenlemex.chatapp.friends.model.VideoDateBean
import com.zenlemex.chatapp.match.NotificationTipsBinder
import com.zenlemex.chatapp.match.VideoDateBinder
import com.zenlemex.chatapp.match.VideoDateOneMinuteRewardBinder
import com.zenlemex.chatapp.match.VideoDateSettingBinder
import com.zenlemex.chatapp.match.VideoDateSettingMaleBinder
import com.zenlemex.chatapp.match.VideoDateViewModel
import com.zenlemex.chatapp.match.VideoSpeedDatingBinder
import com.zenlemex.login.model.MFConfig
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import me.drakeet.multitype.MultiTypeAdapter
import tv.zenlemex.core.util.ToastUtils

class VideoDateFragment @JvmOverloads constructor(
        private val listener: VisibilityListener? = null,
        private val tabId: Int = 1) : BaseKotlinFragment() {

    /**
     * Scoped to this fragment and created on first use; NewInstanceFactory builds it through a
     * no-argument constructor.
     */
    private val viewModel: VideoDateViewModel by lazy {
        ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(VideoDateViewModel::class.java)
    }

    private val adapter by lazy {
        MultiTypeAdapter()
    }

    private var items: MutableList<Any> = arrayListOf()
    private var datingEnabled = false

    override fun getLayoutId(): Int = R.layout.fragment_video_date

    override fun initViews() {
        super.initViews()
        adapter.register(VideoDateOneMinuteRewardBinder.OneMinuteRewardItem::class.java, VideoDateOneMinuteRewardBinder())
        adapter.register(NotificationTipsBinder.NotificationTipsItem::class.java, NotificationTipsBinder())
        adapter.register(VideoSpeedDatingBinder.SpeedDatingItem::class.java, VideoSpeedDatingBinder {
            viewModel.openSpeedDating(requireContext())
        })
        // javaObjectType registers java.lang.Boolean, the boxed class a Boolean has inside
        // List<Any>, so Boolean entries render as setting rows.
        adapter.register(Boolean::class.javaObjectType, VideoDateSettingBinder {
        })
        adapter.register(VideoDateSettingMaleBinder.MaleSettingItem::class.java,VideoDateSettingMaleBinder())
        adapter.register(VideoDateBean::class.java, VideoDateBinder())

        val manager = GridLayoutManager(context, 2)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = manager
        val decoration = VideoDateItemDecoration(manager, ToastUtils.dpToPx(12))
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(decoration)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // Video date cards take one column, every other item spans the full row
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // MultiTypeAdapter uses the registration index as the view type, so this index
                // identifies card rows. For example, [reward item, bean, bean] gets spans 2, 1, 1,
                // and the two beans share a row.
                val videoDateType = adapter.typePool.firstIndexOf(VideoDateBean::class.java)
                return if (adapter.getItemViewType(position) == videoDateType) {
                    1
                } else {
                    2
                }
            }
        }

        // A datingStatus of 1 gives true; every other value gives false.
        datingEnabled = UserInfoConfig.getInstance().datingStatus == 1
        adapter.setItems(items)
        adapter.notifyDataSetChanged()
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        // autoRefresh fires the OnRefreshListener, so the first page loads through the same
        // loadVideoDates(true, tabId) path as a manual pull.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
    }

    fun refresh() {
        // The value returned by hasConfigChanged is ignored here; only the call is made before
        // refreshing.
        viewModel.hasConfigChanged()
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
    }

    override fun initListeners() {
        super.initListeners()
        viewModel.videoDateList.observe(this, Observer {
            // One observer handles both refresh and load-more results, so both indicators are
            // stopped.
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadmore()
            // Reward, notification tips and speed dating entries survive each reload. Everything
            // else, including cards and setting entries, is replaced by the emitted list.
            items.removeAll {
                it !is VideoDateOneMinuteRewardBinder.OneMinuteRewardItem && it !is NotificationTipsBinder.NotificationTipsItem && it !is VideoSpeedDatingBinder.SpeedDatingItem
            }
            if (it.isNullOrEmpty() && UserInfoConfig.getInstance().sex == 1) {
                requireView().findViewById<View>(R.id.emptyView).visibility = View.VISIBLE
                // If no tab matches tabId, the empty text keeps its previous value.
                MFConfig.getInstance().datingTabs.firstOrNull { tab -> tab.id == tabId }?.let { tab ->
                    requireView().findViewById<View>(R.id.emptyView).findViewById<TextView>(R.id.tvEmpty).text = tab.desc

                }
            } else {
                requireView().findViewById<View>(R.id.emptyView).visibility = View.GONE
            }
            items.addAll(it)
            adapter.setItems(items)
            adapter.notifyDataSetChanged()
        })
        // Any emission, whatever its value, stops both indicators and tells the listener to hide.
        viewModel.loading.observe(this, Observer {
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadmore()
            if (listener != null) {
                listener.onHide()
            }
        })
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Passing true marks a fresh first-page load, and passing false on load-more asks
                // for the next page.
                viewModel.loadVideoDates(true, tabId)
                listener?.onShow()
                // Returns the list to its first position so that refreshed content is shown from
                // the top.
                view?.findViewById<RecyclerView>(R.id.recyclerView)?.scrollToPosition(0)
            }
        })
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refreshLayout: RefreshLayout) {
                viewModel.loadVideoDates(false, tabId)
                listener?.onShow()
            }
        })

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
