/*
 * Shows one live-room leaderboard (day, week, all-time or the fans board) for the room id and
 * board type passed through newInstance. The base-fragment hooks create the adapter, read the
 * arguments and register the item binders. Pull-to-refresh, load-more and the loading layout all
 * go through loadData, which picks loadFansRank or loadNormalRank by board type. Both loaders hand
 * their list to bindRankData, which merges it with earlier pages. On a refresh, buildItems folds
 * the first three entries into a RankTop3 header before the adapter is reset. The page counter and
 * the items list are the state shared across these calls.
 */
package com.lormedex.calridex.live.ui

import android.os.Bundle
import android.text.Html
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.lormedex.calridex.R
import com.lormedex.calridex.activities.UrlActivity
import com.lormedex.calridex.common.observer.NetworkObserver
import com.lormedex.calridex.live.itembinder.RankNormalItemBinder
import com.lormedex.calridex.live.itembinder.RankTop3ItemBinder
import com.lormedex.calridex.live.manager.LiveRoomRepository
import com.lormedex.calridex.live.model.LiveFansRankBean
import com.lormedex.calridex.live.model.LiveRoomRankBean
import com.lormedex.calridex.live.model.RankTop3
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.common.WebConstants
import com.gj.basemodule.ui.widget.SuperLoadingLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.synthetic.main.fragment_live_rank.*
import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter
import tv.zenlemex.core.util.ToastUtils

/**
 * Synthetic view lookups in this fragment are cached in a SparseArray keyed by view id.
 */
@ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
class LiveRankFragment : BaseKotlinFragment() {
    //榜单类型-日榜
    val dayType = "day"
    //榜单类型-周榜
    val weekType = "week"
    //榜单类型-总榜
    val allType = "all"
    //榜单类型-守护榜
    val fansType = "fans"

    /**
     * Room id and board type are both read from the arguments in initData, and either is null if
     * it is missing.
     */
    private var rid: String? = null
    private var rankType: String? = null
    /**
     * Index of the next page to request: a refresh resets it to 0 and each successful bind
     * advances it, so a refresh requests page 0 and the following load-more requests page 1.
     */
    private var page = 0
    private lateinit var adapter: MultiTypeAdapter
    /**
     * Rows currently shown, with the RankTop3 header first after a refresh; null until the first
     * successful bind.
     */
    private var items: Items? = null

    companion object {
        private const val KEY_RID = "extra_rid"
        private const val KEY_RANK_TYPE = "extra_rank_type"

        /**
         * Stores the room id and board type under the same keys that initData reads back.
         */
        @JvmStatic fun newInstance(rid: String, rankType: String): LiveRankFragment {

            return LiveRankFragment().apply {

                arguments = Bundle().apply {

                    putString(KEY_RID, rid)
                    putString(KEY_RANK_TYPE, rankType)
                }
            }
        }

    }

    /**
     * 初始化成员变量
     */
    override fun initMembersData() {
        adapter = MultiTypeAdapter()
    }

    /**
     * 初始化控件
     */
    override fun initWidgets() {
        // 刷新头尾
        (refreshLayout.refreshHeader as? ClassicsHeader)?.setAccentColorId(R.color.white)
        (refreshLayout.refreshFooter as? ClassicsFooter)?.setAccentColorId(R.color.white)
    }

    /**
     * 读取参数并初始化列表
     */
    override fun initData(bundle: Bundle?) {
        if (bundle != null) {

            rid = bundle.getString(KEY_RID)
            rankType = bundle.getString(KEY_RANK_TYPE)

            // The fans board is fetched in a single request, so pull-up loading is turned off for
            // it.
            refreshLayout.setEnableLoadmore(fansType != rankType)
        }

        // The top-three binder is told whether this is the fans board, while ordinary entries
        // render with RankNormalItemBinder.
        adapter.register(RankTop3::class.java, RankTop3ItemBinder(fansType == rankType))
        adapter.register(LiveRoomRankBean::class.java, RankNormalItemBinder())

        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(mActivity)

        // 加载页触发加载时刷新数据
        loadingPager.setOnLoadDataListener(object : SuperLoadingLayout.OnLoadDataListener() {

            override fun onStartLoadData() {

                loadData(true)
            }
        })
    }

    /**
     * 装载布局
     *
     * @return 布局资源ID
     */
    override fun getLayoutRes(): Int {
        return R.layout.fragment_live_rank
    }

    /**
     * 绑定事件监听
     */
    override fun setEventsListeners() {
        tvFansQus.setOnClickListener {

            val url = WebConstants.getFullWebMDomain(WebConstants.FANS_SYSTEM)
            UrlActivity.open(mActivity, url)

        }

        // 刷新
        refreshLayout.setOnRefreshListener(OnRefreshListener { refreshLayout ->

            loadData(true)

        })

        // 上拉加载
        refreshLayout.setOnLoadmoreListener(OnLoadmoreListener { refreshLayout ->

            loadData(false)

        })

    }

    /**
     * 加载数据
     * @param isRefresh 是否为刷新
     */
    private fun loadData(isRefresh: Boolean) {

        // A refresh restarts from page 0 before the request is built, because both loaders send
        // the current page.
        if (isRefresh) {

            page = 0
        }

        if (fansType == rankType) {

            loadFansRank(isRefresh)

        } else {

            loadNormalRank(isRefresh)

        }

    }

    /**
     * 加载守护榜
     * @param isRefresh 是否为刷新
     */
    private fun loadFansRank(isRefresh: Boolean) {

        // Requests are disposed when the view is destroyed, so a response arriving after that
        // never touches the views.
        LiveRoomRepository.getInstance().getFansRank(rid, rankType, page)
                .doOnError(Consumer<Throwable> {

                    // On failure the indicator is stopped and, if nothing is shown yet, the error
                    // page appears.
                    resetUIState(isRefresh)
                })
                .`as`(AutoDispose.autoDisposable<LiveFansRankBean>(AndroidLifecycleScopeProvider.from(viewLifecycleOwner, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : NetworkObserver<LiveFansRankBean>() {

                    override fun onNext(t: LiveFansRankBean) {

                        rlBottom.visibility = View.VISIBLE
                        // A rank of 0 means the viewer has no medal, so the no-medal text is shown
                        // instead of a number.
                        val myRankStr = if (t.myRank == 0) {

                            Html.fromHtml(ToastUtils.getString(R.string.rank_fans_no_medal))
                        } else {

                            // The rank is wrapped in a font tag with the highlight colour and
                            // parsed as HTML, so only the number is coloured.
                            Html.fromHtml(ToastUtils.getString(R.string.rank_my_rank) + "<font color = '${ToastUtils.getColorString(R.color.a_text_color_ff0071)}'>${t.myRank}</font>")
                        }
                        tvMyFansRank.text = myRankStr
                        tvMyFansMedal.text = Html.fromHtml(mActivity.getString(R.string.rank_fans_medals) + "<font color = '${ToastUtils.getColorString(R.color.a_text_color_ff0071)}'>${t.totalFans}</font>")

                        // The fans list arrives inside the response bean together with the
                        // viewer's own rank and fans total.
                        bindRankData(isRefresh, t.list, true)
                    }

                })

    }

    /**
     * 加载常规榜单
     * @param isRefresh 是否为刷新
     */
    private fun loadNormalRank(isRefresh: Boolean) {

        LiveRoomRepository.getInstance().getRoomRank(rid, rankType, page)
                .doOnError(Consumer<Throwable> {

                    resetUIState(isRefresh)
                })
                .doOnComplete(Action {

                    // Completion stops the refresh or load-more indicator here; the fans request
                    // has no such step and relies on bindRankData.
                    if (isRefresh) refreshLayout?.finishRefresh() else refreshLayout?.finishLoadmore()
                })
                .`as`(AutoDispose.autoDisposable<List<LiveRoomRankBean>>(AndroidLifecycleScopeProvider.from(viewLifecycleOwner, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : NetworkObserver<List<LiveRoomRankBean>>() {

                    override fun onNext(t: List<LiveRoomRankBean>) {

                        bindRankData(isRefresh, t, false)
                    }

                })
    }

    /**
     * 重置界面状态
     */
    private fun resetUIState(isRefresh: Boolean) {

        // The error page only replaces an empty list; once rows are shown, a failed request leaves
        // them in place and only stops the indicator.
        if (items == null || items!!.isEmpty()) {

            loadingPager?.setStatus(SuperLoadingLayout.STATE_ERROR)
        }

        if (isRefresh) {

            refreshLayout?.finishRefresh()
        } else {

            refreshLayout?.finishLoadmore()
        }
    }

    /**
     * 绑定榜单数据
     */
    private fun bindRankData(isRefresh: Boolean, list: List<LiveRoomRankBean>, isFans: Boolean) {

        // A refresh, or any bind while page is still 0, starts a fresh list. Otherwise the new
        // page is appended to a copy of the current rows, which keeps the existing header at the
        // front.
        val newItems = if (isRefresh || page == 0) {

            Items()
        } else {

            Items(items!!)
        }

        newItems.addAll(list)
        page++

        items = buildItems(isRefresh, newItems)

        setAdapterItems(items!!)

        if (isRefresh) {

            // After a refresh the loading layout switches to empty or content, depending on
            // whether any row was built.
            loadingPager?.setStatus(if (items!!.size == 0) SuperLoadingLayout.STATE_EMPTY else SuperLoadingLayout.STATE_CONTENT)

            // 空数据状态
            if (items!!.size == 0) {

                // The empty-state text differs between the fans board and the other boards.
                tvEmpty?.text = ToastUtils.getString(if (isFans) R.string.rank_no_fans_data else R.string.rank_no_data)
            }

            refreshLayout?.finishRefresh()
        } else {

            refreshLayout?.finishRefresh(0)
        }

    }

    /**
     * 构建Item
     */
    private fun buildItems(isRefresh: Boolean, items: Items) = if (isRefresh) {

        // An empty result builds no header.
        if (items.size == 0) {

            Items()
        } else {

            // 前三名数据
            val top1 = items[0] as LiveRoomRankBean
            // A missing second or third place stays null: indexing past the end throws, and the
            // empty catch leaves the variable unset.
            var top2: LiveRoomRankBean? = null
            var top3: LiveRoomRankBean? = null
            var normalRanks: List<Any>? = null

            try {

                top2 = items[1] as LiveRoomRankBean
            } catch (e: Exception) {

            }

            try {

                top3 = items[2] as LiveRoomRankBean
            } catch (e: Exception) {

            }

            // With five entries this gives RankTop3(e0, e1, e2) followed by e3 and e4. With
            // exactly three the sublist is empty. With fewer than three, subList throws and
            // normalRanks stays null, so only the header is added.
            try {

                normalRanks = items.subList(3, items.size)
            } catch (e: Exception) {

            }

            val rankTop3 = RankTop3(top1, top2, top3)

            Items().apply {

                add(rankTop3)

                if (normalRanks != null) {

                    addAll(normalRanks)
                }
            }
        }
    } else {

        // Pages added by load-more are appended as plain entries below the header built on the
        // refresh.
        items
    }

    /**
     * 设置adapter的items
     */
    private fun setAdapterItems(items: Items) {

        // The whole list is replaced and redrawn rather than diffed.
        adapter.setItems(items)
        adapter.notifyDataSetChanged()
    }

}
