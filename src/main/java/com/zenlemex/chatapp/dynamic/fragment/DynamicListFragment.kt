/*
 * Shows one type of feed post in a paged, pull-to-refresh list, with optional banners, inline
 * video autoplay and a strip that reports upload progress. Refresh and load-more ask the presenter
 * for a page, and onListLoaded either replaces or extends the one items list that backs the
 * MultiTypeAdapter. Scroll callbacks work out playingPosition, but the binder only gets that value
 * when scrolling stops or after a delayed check following a first-page load. EventBus events,
 * greet results and presenter callbacks change single rows in place, found by post id.
 * setEventsListeners and initData use mPresenter, type and mAdapter, so initMembers and
 * initWidgets must have run first.
 */
package com.zenlemex.chatapp.dynamic.fragment

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.lormedex.calridex.android.util.Navigator
import com.lormedex.calridex.common.Utils
import com.lormedex.calridex.ext.dpToPx
import com.lormedex.calridex.home.model.HomeItem
import com.lormedex.calridex.live.model.event.JumpLiveEvent
import com.lormedex.calridex.ui.widget.banner.BannerView
import com.lormedex.calridex.ui.widget.recyclerview.VerticalItemSpaceDecoration
import com.fourwy.mlynf.R
import com.gj.basemodule.api.DefaultObserver
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.common.OperationHelper
import com.gj.basemodule.image.ImageLoader
import com.gj.basemodule.ui.LiveStatusHelper
import com.gj.basemodule.utils.ParcelUtils
import com.gj.basemodule.utils.ScreenUtils
import com.zenlemex.chatapp.activity.DynamicImageBrowserActivity
import com.zenlemex.chatapp.activity.UrlActivity
import com.zenlemex.chatapp.chat.GreetEventHub
import com.zenlemex.chatapp.chat.GreetResultModel
import com.zenlemex.chatapp.common.StrategyWindowCache
import com.zenlemex.chatapp.dynamic.DynamicBasePresenter
import com.zenlemex.chatapp.dynamic.DynamicPublishManager
import com.zenlemex.chatapp.dynamic.activity.DynamicDetailActivity
import com.zenlemex.chatapp.dynamic.activity.DynamicVideoPlayActivity
import com.zenlemex.chatapp.dynamic.model.DynamicBean
import com.zenlemex.chatapp.dynamic.model.DynamicImageBean
import com.zenlemex.chatapp.dynamic.model.LikeResult
import com.zenlemex.chatapp.dynamic.pickup.DynamicContract
import com.zenlemex.chatapp.dynamic.pickup.DynamicItemListener
import com.zenlemex.chatapp.dynamic.pickup.GreetController
import com.zenlemex.chatapp.dynamic.viewbinder.DynamicListBinder
import com.zenlemex.chatapp.friends.PickupHelper
import com.zenlemex.chatapp.friends.model.OtherUserBean
import com.zenlemex.chatapp.friends.model.PickupResult
import com.zenlemex.chatapp.friends.otheruser.activity.OtherInfoActivity
import com.zenlemex.chatapp.holders.DynamicBeanHolder
import com.zenlemex.chatapp.holders.DynamicCommentState
import com.zenlemex.chatapp.holders.DynamicMainEvent
import com.zenlemex.chatapp.holders.ClearDynamicRemindEvent
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import kotlinx.android.synthetic.main.fragment_dynamic_list.*
import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tv.zenlemex.core.log.Logger
import tv.zenlemex.core.util.ToastUtils

/**
 * 展示动态列表的 fragment
 */
@Suppress("UNCHECKED_CAST", "UNUSED_EXPRESSION")
class DynamicListFragment : BaseKotlinFragment(), DynamicContract.DynamicListView, DynamicItemListener,
    DynamicPublishManager.ProgressListener {

    /**
     * Built in initMembers and never replaced, because setPresenter does nothing. The presenter
     * receives loadList, loadBanners and setLiked requests and answers through the DynamicListView
     * callbacks below.
     */
    private lateinit var mPresenter: DynamicContract.DynamicActionPresenter

    /**
     * Chooses which feed the presenter loads. Value 1 also loads banners, and value 3 is the feed
     * whose newest id is kept in StrategyWindowCache.
     */
    private var type = 0//动态类型
    private var typeName: String = ""
    /**
     * Index of the last page requested. It is set to 0 on refresh, goes up by one on load-more,
     * and goes back down in onListLoaded when that same page fails.
     */
    private var page = 0

    /**
     * The one list given to the adapter. onListLoaded clears and refills it, and DynamicBeanHolder
     * events overwrite entries in it, so each change needs a notify call before it appears on
     * screen.
     */
    private val items: Items = Items()
    private lateinit var mAdapter: MultiTypeAdapter
    private var binder: DynamicListBinder? = null
    /**
     * Handles greet results. Its dispatch override also marks the greeted post as picked up, so
     * the row shows this without a reload.
     */
    private var greetController: GreetController<Any>? = null

    override fun getLifecycleOwner(): LifecycleOwner = this

    /**
     * Adapter position of the video that should play, or -1 for none. handleVideoScroll only
     * writes this field; the binder reads it at scroll idle or in updatePlayingPosition.
     */
    private var playingPosition: Int = -1//当前正在播放的视频位置

    companion object {
        //动态详情页
        private const val REQUEST_CODE_DETAIL = 10
        //视频播放页
        private const val REQUEST_CODE_VIDEO = 11
        //隐藏发布状态
        private const val MSG_HIDE_PUBLISH_STATE = 512

        /**
         * Puts type and typeName into the arguments bundle, where initMembers reads them back.
         */
        fun newInstance(type: Int, name: String): DynamicListFragment {
            val fragment = DynamicListFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            bundle.putString("typeName", name)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutRes(): Int = R.layout.fragment_dynamic_list

    override fun initMembers() {
        val bundle = this.arguments

        // Bundle.getInt returns 0 for a missing key, so the fallback of 1 applies only when there
        // are no arguments at all.
        type = bundle?.getInt("type") ?: 1
        typeName = bundle?.getString("typeName", "全部") ?: "全部"

        mPresenter = DynamicBasePresenter(this)
    }

    override fun initWidgets() {
        // Needs the host activity, and activity!! throws if the fragment is not attached at this
        // point.
        binder = DynamicListBinder(activity!!, this, type)

        // The banner area stays hidden until onBannersLoaded receives a non-empty list.
        rtlBanner.visibility = View.GONE

        recyclerView.layoutManager = LinearLayoutManager(context)

        mAdapter = MultiTypeAdapter()
        // DynamicBean is the only registered type. The casts to DynamicBean in hasVideoAt,
        // onLikeResult and the update helpers depend on every entry being one.
        mAdapter.register(DynamicBean::class.java, binder!!)
        recyclerView.adapter = mAdapter


        // Turns off change animations so the frequent notifyItemChanged calls (likes, greets,
        // video switches) redraw the row without a cross-fade. The catch handles an animator that
        // is not a SimpleItemAnimator.
        try {
            (recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Uses the custom divider drawable when it resolves, and adds a 1dp vertical gap between
        // rows on top of it.
        val decor = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        ContextCompat.getDrawable(context!!, R.drawable.custom_divider)?.let { decor.setDrawable(it) }
        recyclerView?.addItemDecoration(decor)
        recyclerView?.addItemDecoration(VerticalItemSpaceDecoration(dpToPx(1)))
        // The cast needs the host to be a BaseMFragmentActivity. super.dispatch runs first, then
        // the post with this id gets its greet flag.
        greetController = object : GreetController<Any>(activity!! as BaseMFragmentActivity) {
            override fun dispatch(id: Long, ids: Array<String>, message: List<PickupResult.MessageBean>, totalMfCoin: Long) {
                super.dispatch(id, ids, message, totalMfCoin)
                setPickedUpById(id)
            }
        }

        // onScrolled updates playingPosition all through a scroll, but the binder is told only
        // when the list becomes idle. This keeps playback from switching while the list is still
        // moving.
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                handleVideoScroll(recyclerView, dx, dy)
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // For example, the binder is playing 2 and the scroll settles with
                    // playingPosition 4: the binder gets 4 and refreshCurrentItem runs. If the
                    // value is still 2, nothing is redrawn.
                    val oldPosition = binder!!.getPlayingPosition()
                    binder?.setPlayingPosition(playingPosition)
                    if (oldPosition != playingPosition)
                        binder?.refreshCurrentItem()
                }
            }
        })



        // The subscription is disposed on ON_DESTROY. This fragment's hashCode is passed so that
        // results can be matched to the same value used in pickUp from onGreetClick.
        GreetEventHub.getInstance().observeGreets()
            .`as`(
                AutoDispose.autoDisposable<GreetResultModel>(
                    AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)
                )
            )
            .subscribe(
                object : DefaultObserver<GreetResultModel>() {
                    // Every greet result goes to PickupHelper.handleResult, with greetController
                    // passed in two argument slots. Through its dispatch override, the matching
                    // row is then marked.
                    override fun onNext(greetObserverModel: GreetResultModel) {
                        Logger.i("mmmm", "RxGreet onNext")
                        PickupHelper.handleResult(
                            mActivity, greetObserverModel, greetController!!,
                            greetController!!, this@DynamicListFragment.hashCode()
                        )
                    }
                })

    }

    override fun setEventsListeners() {
        // The check skips a second registration, which EventBus rejects with an exception.
        // onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        refreshLayout.setOnRefreshListener(OnRefreshListener { _ ->
            page = 0
            // Pull-to-refresh always starts again from page 0. Type 1 also asks the presenter to
            // load its banners.
            mPresenter.loadList(type, page)
            if (type == 1) {
                mPresenter.loadBanners()
            }
        })
        // page goes up before the request. If that page fails, onListLoaded rolls it back so the
        // next load-more asks for the same page again.
        refreshLayout.setOnLoadmoreListener(OnLoadmoreListener { _ ->
            page += 1
            mPresenter.loadList(type, page)
        })

        // Closing the strip also resets the publish manager, so the failed upload is dropped
        // rather than kept for a retry.
        ivClose.setOnClickListener {
            rlPublishState.visibility = View.GONE
            DynamicPublishManager.getInstance().reset()
        }
        // Retry progress comes back through onProgress, because this fragment is a registered
        // listener.
        tvPublishAgain.setOnClickListener {
            DynamicPublishManager.getInstance().apply {
                retryUpload()
            }
        }
        // Paired with removeListener in onDestroy, so the manager does not keep calling a
        // destroyed fragment.
        DynamicPublishManager.getInstance().addListener(this)

    }

    override fun initData(bundle: Bundle?) {
        // autoRefresh fires the refresh listener, so the first load takes the same page-0 path,
        // including banners for type 1.
        refreshLayout.autoRefresh()
    }

    override fun setPresenter(presenter: DynamicContract.DynamicActionPresenter?) {

    }

    /**
     * Undoes the EventBus registration and the publish listener added in setEventsListeners, then
     * lets the binder release its playback resources.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        DynamicPublishManager.getInstance().removeListener(this)
        binder?.release()
    }

    /**
     * Both loading indicators are stopped whatever the result, because the callback does not say
     * whether it answers a refresh or a load-more.
     */
    override fun onListLoaded(pageIndex: Int, success: Boolean, list: MutableList<DynamicBean>?, message: String?) {
        refreshLayout?.finishRefresh()
        refreshLayout?.finishLoadmore()//动态列表为分页加载
        // For example, page is 3 and page 3 fails, so page becomes 2. The pageIndex == page check
        // stops a late failure from an older page from moving page after a refresh has reset it. A
        // failure on page 0 leaves page at 0.
        if (!success && pageIndex > 0 && pageIndex == page) {
            page -= 1
        }
        if (success) {
            // In check mode, posts that carry a live room id are dropped; otherwise every post is
            // kept. Emptiness checks below use the raw list, so a page whose posts are all
            // filtered out still counts as having data.
            val tempList = list?.filter { l ->
                return@filter if (AppConfig.getInstance().isCheckMode) {
                    l.live?.rid == null
                } else {
                    true
                }
            } ?: emptyList()

            // A first-page load also resets playback to -1 and tells the binder, because the old
            // position may now point at a different post.
            if (pageIndex == 0) {//第一页直接替换新数据
                if (list.isNullOrEmpty()) {
                    items.clear()
                    mAdapter.items = this.items
                } else {
                    items.clear()
                    items.addAll(tempList)
                    mAdapter.items = this.items
                }
                playingPosition = -1
                binder?.setPlayingPosition(playingPosition)
            } else {//后面分页需要合并数据
                if (!list.isNullOrEmpty())
                    items.addAll(tempList)
            }
            // One full notify covers both the replace and the append branches.
            mAdapter.notifyDataSetChanged()
            // A null or empty page marks the end of the list, so load-more stops asking for more.
            refreshLayout?.setLoadmoreFinished(list.isNullOrEmpty())//是否显示 “没有更多数据了”

            // Only after a first-page load, because appended pages do not move the rows already on
            // screen.
            if (pageIndex == 0) {
                updatePlayingPosition()//数据更新，暂时刷新一次position
            }

            //本地动态第一页：记录第一条动态的id
            if (pageIndex == 0 && !list.isNullOrEmpty() && type == 3) {
                // Saves the newest id as both the server and local maximum. Because they are now
                // equal, setUserVisibleHint does not refresh again, and the reminder is cleared
                // only if the list is visible.
                StrategyWindowCache.getInstance().setMaxLocalDynamicId(list[0].id)
                StrategyWindowCache.getInstance().setMaxDynamicId(list[0].id)

                if (isFragmentVisible()) {
                    EventBus.getDefault().post(ClearDynamicRemindEvent())
                }
            }

            // Reads the adapter count after filtering, so a check-mode page whose posts were all
            // removed shows the empty view.
            rlEmptyContainer?.visibility = if (mAdapter.itemCount == 0) View.VISIBLE else View.GONE
        }

    }

    /**
     * Status 1 marks the post liked and adds one, and any other status marks it unliked and takes
     * one away. For example, likeNum 5 with status 1 becomes 6. A null result changes nothing, and
     * every row with the matching id is updated.
     */
    override fun onLikeResult(result: LikeResult?) {
        mAdapter.items?.forEachIndexed { index, it ->
            it as DynamicBean
            if (result != null && it.id == result.id) {
                it.isLiked = result.status == 1
                if (result.status == 1) {
                    it.likeNum += 1
                } else {
                    it.likeNum -= 1
                }

                mAdapter.notifyItemChanged(index)
            }
        }
    }


    /**
     * Returns early when the banner view no longer exists, so a late response after the view is
     * gone does nothing.
     */
    override fun onBannersLoaded(banners: List<HomeItem>?) {
        if (rtlBanner == null) {
            return
        }
        if (banners.isNullOrEmpty()) {
            rtlBanner.visibility = View.GONE
        } else {
            rtlBanner.visibility = View.VISIBLE
            // The item adapter and the click listener both capture this banners list and index
            // into it by the banner's position.
            banner_view?.setFitItemAdapter(object : BannerView.FitItemAdapter {
                override fun fitItemImage(imageView: ImageView, position: Int) {
                    val banner = banners!![position]
                    imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                    ImageLoader.getInstance().loadImage(mActivity, imageView, banner.pic, R.drawable.icon_loading, R.drawable.icon_loading)
                }
            })
            banner_view.setOnItemClickListener(object : BannerView.OnItemClickListener {
                override fun onItemClick(position: Int) {
                    val banner = banners!![position]
                    // The click is logged before the fast-click check, so rapid repeat taps are
                    // still counted even though they do not navigate.
                    OperationHelper.build().onOldEvent("clickbannerInIndex")

                    if (ToastUtils.isFastClick()) {
                        return
                    }

                    if (!TextUtils.isEmpty(banner.url)) {
                        UrlActivity.start(mActivity, banner.url, false, -1)
                    }
                }


            })
            // A single banner does not auto-scroll; two or more rotate on their own.
            if (banners!!.size == 1) {
                banner_view.setAutoPlayable(false)
            } else {
                banner_view.setAutoPlayable(true)
            }
            banner_view.setData(banners)
        }
    }

    /**
     * Only the type-1 feed shows banners, so other types ignore this event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(event: DynamicMainEvent) {
        if (type == 1) {
            mPresenter.loadBanners()
        }
    }

    /**
     * Sets the absolute like state and count carried by the event, unlike onLikeResult, which adds
     * or subtracts one.
     */
    private fun updateLikeState(id: Long, isLike: Boolean, count: Int) {
        mAdapter.items?.forEachIndexed { index, any ->
            any as DynamicBean
            if (any.id == id) {
                any.isLiked = isLike
                any.likeNum = count
                mAdapter.notifyItemChanged(index)
            }
        }
    }

    /**
     * Removes only the first row with this id. It edits mAdapter.items, which is the items list
     * once onListLoaded has set it. The empty view is updated even when no row matched.
     */
    override fun onDynamicRemoved(id: Long) {
        val list = mAdapter.items
        if (list != null) {
            for ((index, any) in list.withIndex()) {
                if ((any as DynamicBean).id == id) {
                    (mAdapter.items as MutableList<out Any?>).removeAt(index)
                    mAdapter.notifyDataSetChanged()
                    break
                }
            }
        }
        rlEmptyContainer.visibility = if (mAdapter.itemCount == 0) View.VISIBLE else View.GONE

    }


    /**
     * Sends the current isLiked state to the presenter; the new state comes back in onLikeResult.
     */
    override fun onLikeClick(bean: DynamicBean?) {
        bean?.let {
            mPresenter.setLiked(bean.id, bean.isLiked)
        }
    }

    /**
     * Posts with id 0 are ignored. The detail page opens with true here, while onItemClick passes
     * false.
     */
    override fun onCommentClick(bean: DynamicBean?) {
        if (bean != null && context != null && bean.id != 0L) {
            DynamicDetailActivity.launchFromFragment(this, bean, true, REQUEST_CODE_DETAIL)
        }
    }

    override fun onAvatarClick(userId: String?) {
        OtherInfoActivity.start(context, userId)
    }

    override fun onImageClick(bean: DynamicBean?, pic: DynamicImageBean?) {
        // Opens the browser at the index of the tapped picture within bean.pics. bean and pics
        // must be non-null, or !! throws.
        DynamicImageBrowserActivity.start(mActivity, bean, bean!!.pics!!.indexOf(pic), false)
    }

    /**
     * A null uid does nothing. The fragment's hashCode goes with the request so that the result in
     * initWidgets can be matched to it.
     */
    override fun onGreetClick(uid: String?, dynamicId: Long) {
        uid?.let { PickupHelper.pickUp(arrayOf(uid), dynamicId, hashCode()) }
    }

    override fun onUserLoaded(bean: OtherUserBean?) {

    }

    override fun onAttentionChanged(userId: String?, data: Boolean) {
    }

    override fun onCommentDeleted(replyId: Long?, commentId: Long) {
    }

    /**
     * Gives the bean to the binder's video manager before opening the video page. Returning from
     * that page triggers the full refresh in onActivityResult.
     */
    override fun onItemViewClick(bean: DynamicBean?, view: View) {
        if (bean == null) {
            return
        }
        binder?.publishVideoManager(bean)
        DynamicVideoPlayActivity.startFromFragment(this, bean, false, REQUEST_CODE_VIDEO, view)

    }

    override fun onDeleteClick(bean: DynamicBean?) {

    }

    /**
     * Fast double taps and posts with id 0 are ignored. Posts without a live room id open the
     * detail page; the others go through the live-room checks below.
     */
    override fun onItemClick(bean: DynamicBean?) {
        if (Utils.isFastDoubleClick()) return
        if (bean != null) {
            val dynamicToOpen: DynamicBean? = if (bean.id != 0L) bean else null
            dynamicToOpen?.let {
                if (it.live?.rid == null) {
                    DynamicDetailActivity.launchFromFragment(this, it, false, REQUEST_CODE_DETAIL)
                } else {
                    // Already in this room shows one toast, and being in any other live room shows
                    // another. Otherwise a JumpLiveEvent is posted before the player for that room
                    // is started.
                    if (LiveStatusHelper.currentRoomId() != null && TextUtils.equals(
                            LiveStatusHelper.currentRoomId(),
                            it.live?.rid
                        )
                    ) {
                        ToastUtils.showToast(R.string.you_have_in_this_room)
                    } else if (LiveStatusHelper.isInLiving()) {
                        ToastUtils.showToast(R.string.you_are_in_living)
                    } else {
                        //跳转到直播间的通知
                        EventBus.getDefault().post(JumpLiveEvent())
                        Navigator.startLiveMediaPlayerForRid(context, it.live?.rid)
                    }
                }
            }
        }

    }

    /**
     * Lets the binder resume its playback when the fragment comes back.
     */
    override fun onResume() {
        super.onResume()
        binder?.resume()
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * 动态状态变化，更新列表对应项
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDynamicEvent(event: DynamicCommentState) {
        // Type 3 marks the item picked up, 2 sets the reply count, 1 sets the like state and count,
        // and 5 removes the item. Other types are ignored.
        if (event.type == 3) {
            setPickedUpById(event.dynamicId)
        } else if (event.type == 2) {
            updateCommentCount(event.dynamicId, event.replyCount)
        } else if (event.type == 1) {
            updateLikeState(event.dynamicId, event.checked, event.count)
        } else if (event.type == 5) {
            onDynamicRemoved(event.dynamicId)
        }
    }

    /**
     * 动态数据更新，替换列表中的对应项并保留原距离
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDynamicEvent(event: DynamicBeanHolder) {
        // Replaces only the first matching row with ParcelUtils.copy of the event bean. The old
        // row's distance is kept because the new bean's value is overwritten with it. A null bean
        // changes nothing.
        if (event.bean != null) {
            items.forEachIndexed { index, data ->
                if (data is DynamicBean && event.bean!!.id == data.id) {
                    val distance = data.distance
                    val dynamic = ParcelUtils.copy(event.bean!!)
                    dynamic.distance = distance
                    items[index] = dynamic
                    mAdapter.notifyItemChanged(index)
                    return
                }
            }

        }
    }

    /**
     * Sets the greet flag on every row with this id. It is reached both from
     * greetController.dispatch and from type-3 DynamicCommentState events.
     */
    private fun setPickedUpById(id: Long) {
        mAdapter.items?.forEachIndexed { index, any ->
            any as DynamicBean
            if (any.id == id) {
                any.isManualGreet = true
                mAdapter.notifyItemChanged(index)
            }
        }
    }

    /**
     * Overwrites the reply count with the value from the event instead of adding to it.
     */
    private fun updateCommentCount(id: Long, replyCount: Int) {
        mAdapter.items?.forEachIndexed { position, any ->
            any as DynamicBean
            if (any.id == id) {
                any.replyNum = replyCount
                mAdapter.notifyItemChanged(position)
            }
        }
    }

    /**
     * Only a return from the video page redraws the whole list; results for the detail request
     * code are ignored here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            REQUEST_CODE_VIDEO -> {
                mAdapter.notifyDataSetChanged()
            }
        }

    }

    /**
     * For type 3, a server maximum above the local one, such as 120 against 118, starts a refresh;
     * equal values clear the reminder. The calls use ?. so this can run before the view or the
     * binder exist.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (type == 3 && StrategyWindowCache.getInstance().maxDynamicId > StrategyWindowCache.getInstance().maxLocalDynamicId) {
            refreshLayout?.autoRefresh()
        } else if (type == 3 && StrategyWindowCache.getInstance().maxDynamicId == StrategyWindowCache.getInstance().maxLocalDynamicId) {
            EventBus.getDefault().post(ClearDynamicRemindEvent())
        }

        binder?.updatePlayFlags(isVisibleToUser, true)
    }


    /**
     * States are -1 start, 1 uploading, 2 done, 3 failed and 0 hide. The bar is always set from
     * maxProgress, not from progress. The early return handles calls that arrive after the view is
     * gone.
     */
    override fun onProgress(publishState: Int, progress: Int, fileUrl: String?, maxProgress: Int) {
        if (rlPublishState == null) return

        when (publishState) {
            -1 -> {//动态上传开始
                progressBar.progressDrawable = resources?.getDrawable(R.drawable.progress_dynamic_publish)
                ivState.setImageResource(R.drawable.icon_moments_sending)
                tvState.setText(R.string.dynamic_state_publishing)
                ivClose.visibility = View.GONE
                tvPublishAgain.visibility = View.GONE
                rlPublishState.visibility = View.VISIBLE
            }

            // The strip is rebuilt only if it is hidden, for example when uploading reports arrive
            // without a prior start state.
            1 -> {//数据正在上传中
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    progressBar.setProgress(maxProgress, true)
                } else {
                    progressBar.progress = maxProgress
                }

                if (rlPublishState.visibility == View.GONE) {
                    progressBar.progressDrawable = resources?.getDrawable(R.drawable.progress_dynamic_publish)
                    ivState.setImageResource(R.drawable.icon_moments_sending)
                    tvState.setText(R.string.dynamic_state_publishing)
                    ivClose.visibility = View.GONE
                    tvPublishAgain.visibility = View.GONE
                    rlPublishState.visibility = View.VISIBLE
                }
            }

            // progress == 1 picks the publish-success text, and any other value the upload-success
            // text. MSG_HIDE_PUBLISH_STATE then hides the strip after 2000 ms.
            2 -> {//上传成功
                if (rlPublishState.visibility == View.GONE) {
                    rlPublishState.visibility = View.VISIBLE
                }
                if (progress == 1) {
                    tvState.setText(R.string.dynamic_state_publish_success)
                } else {
                    tvState.setText(R.string.dynamic_state_upload_success)
                }
                ivState.setImageResource(R.drawable.icon_moments_send_ok)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    progressBar.setProgress(maxProgress, true)
                } else {
                    progressBar.progress = maxProgress
                }
                handler.sendEmptyMessageDelayed(MSG_HIDE_PUBLISH_STATE, 2000L)
            }

            // A failure shows the close and retry buttons and switches the bar to the failure
            // drawable. The bar value is set only if the strip was hidden.
            3 -> {//上传出错
                if (rlPublishState.visibility == View.GONE) {
                    rlPublishState.visibility = View.VISIBLE
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        progressBar.setProgress(maxProgress, true)
                    } else {
                        progressBar.progress = maxProgress
                    }
                }
                ivState.setImageResource(R.drawable.icon_moments_send_fail)
                tvState.setText(R.string.dynamic_state_publish_fail)
                ivClose.visibility = View.VISIBLE
                tvPublishAgain.visibility = View.VISIBLE
                progressBar.progressDrawable = resources?.getDrawable(R.drawable.progress_dynamic_publish_fail)
            }

            // Hides the strip without resetting the manager, unlike the close button and
            // handleMessage.
            0 -> {//隐藏发布状态
                rlPublishState.visibility = View.GONE
            }
        }

    }

    /**
     * 滑动触发视频播放
     */
    fun handleVideoScroll(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (mAdapter == null) {
            return
        }
        recyclerView.baseline
        val layoutManager = recyclerView.layoutManager
        if (layoutManager is LinearLayoutManager) {
            // The loop scans the visible range from the top. findLastVisibleItemPosition ends up
            // as the first visible position that has a video, or -1 if none does.
            val findFirstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
            val end = layoutManager.findLastVisibleItemPosition()//最后一个可见position
            var findLastVisibleItemPosition = -1

            //找到第一个可见的视频item
            for (i in findFirstVisibleItemPosition..end) {
                if (hasVideoAt(i)) {
                    findLastVisibleItemPosition = i
                    break
                }
            }

            if (findLastVisibleItemPosition < 0) {//未找到
                playingPosition = -1
                return
            }

            val findViewByPosition = layoutManager.findViewByPosition(findLastVisibleItemPosition)
            if (findViewByPosition != null) {
                val playView = findViewByPosition.findViewById<View>(R.id.rlVideo)

                // Upward scroll (dy > 0). If the row top is above the screen and the video's top,
                // playView.top + row.top, is above minus 40% of its height, play moves to the next
                // position if it has a video. For example, with height 500, row top -300 and
                // playView.top 20, -280 < -200, so play moves on.
                if (playView != null && dy > 0) {//上滑
                    Logger.d(logTag, "playView.top = ${playView.top}------ firstView.top = ${findViewByPosition.top}" +
                            "\nscreen.height = ${ScreenUtils.getScreenHeight(context)}" + "------ playView.height = ${playView.height}" +
                            "-------position" + findLastVisibleItemPosition +
                            "------recyclerView.height${recyclerView.height}")

                    if (findViewByPosition.top < 0) {
                        if ((playView.top + findViewByPosition.top) < -playView.height * 0.4) {
                            //寻找一下下一个视频
                            playingPosition = if (findLastVisibleItemPosition < mAdapter.itemCount
                                && hasVideoAt(findLastVisibleItemPosition + 1)
                            ) findLastVisibleItemPosition + 1 else -1
                            return
                        }

                    }

                    // A row starting below the top plays once more than 40% of the video's height
                    // fits below its top. For example, recycler height 1800 and a video top at
                    // 1500 leave 300 > 200. A row top of exactly 0 changes nothing in either
                    // branch.
                    if (findViewByPosition.top > 0) {
                        if (recyclerView.height
                            - (playView.top + findViewByPosition.top) > playView.height * 0.4
                        )
                            playingPosition =
                                if (hasVideoAt(findLastVisibleItemPosition)) findLastVisibleItemPosition else -1
                    }

                } else if (playView != null && dy < 0) {//下滑
                    // Downward scroll (dy < 0) mirrors the upward case. A row partly above the
                    // screen keeps or regains play while its video's top stays above minus 40% of
                    // its height, and the method returns whether or not that holds.
                    Logger.d(logTag, "playView.top = ${playView.top}------ firstView.top = ${findViewByPosition.top}" +
                            "\nscreen.height = ${ScreenUtils.getScreenHeight(context)}" + "------ playView.height = ${playView.height}" +
                            "-------position" + findLastVisibleItemPosition +
                            "------recyclerView.height${recyclerView.height}")
                    if (findViewByPosition.top < 0) {
                        if ((playView.top + findViewByPosition.top) > -playView.height * 0.4)
                            playingPosition =
                                if (hasVideoAt(findLastVisibleItemPosition)) findLastVisibleItemPosition else -1
                        return
                    }
                    // When the found video's top sits so low that less than 40% of its height
                    // fits, play moves back to the previous position if it has a video, otherwise
                    // to -1.
                    if (findViewByPosition.top > 0) {
                        if (recyclerView.height - (playView.top + findViewByPosition.top) < playView.height * 0.4)
                            playingPosition = if (findLastVisibleItemPosition > 0
                                && hasVideoAt(findLastVisibleItemPosition - 1)
                            ) findLastVisibleItemPosition - 1 else -1
                    }
                }
            }
        }
    }

    /**
     * Positions outside 0 until itemCount return false, so callers can test neighbours at ±1
     * without their own bounds checks. A video needs a non-null videoInfo and a non-empty
     * videoUrl.
     */
    private fun hasVideoAt(position: Int): Boolean {
        if (mAdapter == null) {
            return false
        }
        return if (position >= 0 && position < mAdapter.itemCount) {
            (mAdapter.items[position] as DynamicBean).videoInfo != null &&
                !(mAdapter.items[position] as DynamicBean).videoInfo?.videoUrl.isNullOrEmpty()
        } else false
    }

    /**
     * Runs 500 ms later so the RecyclerView has laid out the new data before the visible range is
     * read. Nothing is scheduled if the view is null, and the run stops if the list is gone by
     * then.
     */
    private fun updatePlayingPosition() {
        view?.postDelayed({
            if (recyclerView == null) return@postDelayed
            val layoutManager = recyclerView?.layoutManager
            if (layoutManager is LinearLayoutManager) {
                val findFirstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                val end = layoutManager.findLastVisibleItemPosition()
                var findLastVisibleItemPosition = -1
                for (i in findFirstVisibleItemPosition..end) {
                    if (hasVideoAt(i)) { //找到对应item中有带有video属性，并且有视频地址
                        findLastVisibleItemPosition = i
                        break
                    }
                }
                // The binder is updated, and the row redrawn, only when the result differs from
                // what the binder already holds; -1 updates the binder but redraws nothing.
                playingPosition = findLastVisibleItemPosition//默认更新
                if (binder != null && binder!!.getPlayingPosition() != playingPosition) {
                    binder!!.setPlayingPosition(playingPosition)
                    if (playingPosition >= 0) {
                        mAdapter.notifyItemChanged(playingPosition)
                    }
                }
            }
        }, 500)

    }

    /**
     * Sent 2000 ms after a successful publish. It hides the strip, resets the manager, and reloads
     * the list from page 0 through the refresh listener.
     */
    override fun handleMessage(msg: Message?) {
        super.handleMessage(msg)
        when (msg?.what) {
            MSG_HIDE_PUBLISH_STATE -> {
                rlPublishState.visibility = View.GONE
                DynamicPublishManager.getInstance().reset()
                refreshLayout.autoRefresh()
            }
        }

    }

}
