/*
 * Shows one user's posts as a paged list and lets the viewer like, comment on, delete and greet
 * them, open their images, videos or live rooms, and call the user. Refresh and load-more
 * listeners ask the presenter for a page by currentPage; it answers through onListLoaded,
 * onUserLoaded, onLikeResult and onDynamicRemoved, which edit the shared items list behind the
 * MultiTypeAdapter. EventBus events keep entries in step with other screens, and
 * DynamicPublishManager progress callbacks drive a publish status bar on the user's own page.
 * Scrolling picks a video row in playingPosition, which reaches the binder only once scrolling
 * stops. initViews must run before initData, since initData uses the binder it creates.
 */
package com.zenlemex.chatapp.dynamic.activity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.lormedex.calridex.android.util.Navigator
import com.lormedex.calridex.common.Utils
import com.lormedex.calridex.home.model.HomeItem
import com.lormedex.calridex.live.model.event.JumpLiveEvent
import com.fourwy.mlynf.R
import com.calridex.audiochat.onevone.common.ChatCallManager
import com.gj.basemodule.api.DefaultObserver
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.ui.LiveStatusHelper
import com.gj.basemodule.ui.dialog.ActionSheetDialog
import com.gj.basemodule.ui.dialog.MessageDialog2
import com.gj.basemodule.utils.ActivityUtils
import com.gj.basemodule.utils.DeviceChecks
import com.gj.basemodule.utils.ParcelUtils
import com.gj.basemodule.utils.ScreenUtils
import com.zenlemex.chatapp.activity.DynamicImageBrowserActivity
import com.zenlemex.chatapp.chat.GreetEventHub
import com.zenlemex.chatapp.chat.GreetResultModel
import com.zenlemex.chatapp.dynamic.DynamicBasePresenter
import com.zenlemex.chatapp.dynamic.DynamicPublishManager
import com.zenlemex.chatapp.dynamic.model.DynamicBean
import com.zenlemex.chatapp.dynamic.model.DynamicImageBean
import com.zenlemex.chatapp.dynamic.model.LikeResult
import com.zenlemex.chatapp.dynamic.pickup.DynamicContract
import com.zenlemex.chatapp.dynamic.pickup.DynamicItemListener
import com.zenlemex.chatapp.dynamic.pickup.GreetController
import com.zenlemex.chatapp.dynamic.viewbinder.UserDynamicBinder
import com.zenlemex.chatapp.friends.GreetView
import com.zenlemex.chatapp.friends.PickupHelper
import com.zenlemex.chatapp.friends.model.OtherUserBean
import com.zenlemex.chatapp.friends.model.PickupResult
import com.zenlemex.chatapp.friends.otheruser.activity.OtherInfoActivity
import com.zenlemex.chatapp.holders.DynamicBeanHolder
import com.zenlemex.chatapp.holders.DynamicCommentState
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.yanzhenjie.permission.AndPermission
import kotlinx.android.synthetic.main.activity_user_dynamic.*
import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tv.zenlemex.core.log.Logger
import tv.zenlemex.core.util.UIUtils

/**
 * 用户动态列表页面
 */
class DynamicActivity : BaseMFragmentActivity(), DynamicContract.DynamicListView,
    DynamicItemListener, DynamicPublishManager.ProgressListener {

    /**
     * MSG_HIDE_PUBLISH_STATE is the message id that handleMessage reacts to; the two request codes
     * tell launched screens apart in onActivityResult.
     */
    companion object {
        /**
         * Used when opening the detail screen; onActivityResult takes no action for this code.
         */
        private const val REQUEST_CODE_DETAIL = 10
        private const val REQUEST_CODE_PUBLISH = 11
        private const val MSG_HIDE_PUBLISH_STATE = 0x200

        /**
         * The userName extra is added only when it is non-empty, so initData then reads null and
         * leaves the layout's own title for another user's page.
         */
        fun start(context: Context, userId: String, userName: String?) {
            val intent = Intent(context, DynamicActivity::class.java)
            intent.putExtra("userId", userId)
            if (!userName.isNullOrEmpty()) {
                intent.putExtra("userName", userName)
            }
            context.startActivity(intent)
        }

        /**
         * Puts the same extras as start, but launches through the given activity so that it
         * receives the result under requestCode.
         */
        fun startForResult(context: Activity, userId: String, userName: String?, requestCode: Int) {
            val intent = Intent(context, DynamicActivity::class.java)
            intent.putExtra("userId", userId)
            if (!userName.isNullOrEmpty()) {
                intent.putExtra("userName", userName)
            }
            context.startActivityForResult(intent, requestCode)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_user_dynamic

    /**
     * Created directly in initViews; setPresenter ignores whatever is handed to it.
     */
    private lateinit var mPresenter: DynamicContract.DynamicActionPresenter

    private lateinit var mAdapter: MultiTypeAdapter
    private lateinit var viewBinder: UserDynamicBinder
    /**
     * The one list instance given to the adapter: page 0 clears and refills it, later pages
     * append, and removals act on it through mAdapter.items.
     */
    private val items = Items()
    /**
     * Zero-based page index: refresh and a successful publish reset it to 0, load-more raises it,
     * and a failed load-more lowers it again.
     */
    private var currentPage = 0
    /**
     * Read from the intent in initData; the presenter loads this user's posts and both call
     * options ring this id.
     */
    private var userId: String? = null
    private var userName: String? = null

    //表示是否只查看自己的
    private var isSelf: Boolean = false
    override fun getLifecycleOwner(): LifecycleOwner {
        return this
    }

    /**
     * Builds the presenter, the row binder and the adapter, then sets up the list and the greet
     * subscription; the binder is passed this activity twice.
     */
    override fun initViews() {
        mPresenter = DynamicBasePresenter(this)
        viewBinder = UserDynamicBinder(this, this)
        mAdapter = MultiTypeAdapter()
        // Only DynamicBean is registered, and the like, comment, remove and video methods cast
        // every list entry to DynamicBean, so items must hold nothing else.
        mAdapter.register(DynamicBean::class.java, viewBinder)
        // After the base dispatch, every screen that listens is told the entry with this id
        // was greeted (type 3). This screen's own handler then sets isManualGreet on that entry.
        pickupCallback = object : GreetController<Any>(this@DynamicActivity) {
            override fun dispatch(dynamicId: Long, ids: Array<String>, message: List<PickupResult.MessageBean>, totalMfCoin: Long) {
                super.dispatch(dynamicId, ids, message, totalMfCoin)
                EventBus.getDefault().post(DynamicCommentState(3)
                    .withDynamicId(dynamicId)
                    .withEnabled(true))
            }
        }
        // checkVideoAutoPlay and autoPlayVideo cast the layout manager to LinearLayoutManager, so
        // a different layout manager here would make those casts throw.
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mAdapter
        val operableDrivers = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        ContextCompat.getDrawable(this, R.drawable.custom_divider)?.let {
            operableDrivers.setDrawable(it)
        }
        recyclerView.addItemDecoration(operableDrivers)
        // Turning off change animations stops notifyItemChanged from cross-fading a row; the cast
        // throws if the animator is null or of another type, which the catch absorbs.
        try {
            val itemAnimator = recyclerView.itemAnimator as SimpleItemAnimator
            itemAnimator.supportsChangeAnimations = false
        } catch (t: Exception) {
            t.printStackTrace()
        }
        // Each greet result is handled with this screen's controller, keyed by hashCode(), the
        // same key onGreetClick passes to pickUp. The subscription is disposed at ON_DESTROY.
        GreetEventHub.getInstance().observeGreets()
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : DefaultObserver<Any>() {
                // Every greet emitted is cast to GreetResultModel; any other type would throw
                // here.
                override fun onNext(any: Any) {
                    onGreetResult(any as GreetResultModel)
                }
            })
    }

    /**
     * pickupCallback is assigned in initViews before this subscription starts, so the non-null
     * assertions hold for every greet delivered.
     */
    private fun onGreetResult(greetObserverModel: GreetResultModel) {
        Logger.info("mmmm", "RxGreet onNext")
        PickupHelper.handleResult(mActivity, greetObserverModel, pickupCallback!!, pickupCallback!!, hashCode())
    }

    /**
     * Set once in initViews and used as both controller arguments to PickupHelper.handleResult.
     */
    private var pickupCallback: GreetController<Any>? = null

    /**
     * Registers for EventBus first; the matching unregister is in onDestroy.
     */
    override fun bindListeners() {
        EventBus.getDefault().register(this)
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // A pull-to-refresh always asks for page 0, which replaces the list in
                // onListLoaded.
                currentPage = 0
                mPresenter.loadUserDynamics(userId, currentPage)
            }
        })
        refreshLayout.setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refreshLayout: RefreshLayout) {
                // The page number is raised before the request and is rolled back on
                // failure, so a failed load-more retries that page on the next try.
                currentPage++
                mPresenter.loadUserDynamics(userId, currentPage)
            }
        })
        rlBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
        // The button becomes visible only after onUserLoaded delivers a user outside check mode;
        // fast repeated taps are dropped.
        vCall.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (UIUtils.isFastClick()) return
                onCallClick()
            }
        })
        // This button is made visible only on the user's own page; while an upload runs, a toast
        // is shown instead of opening the publish screen.
        llPublish.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (DynamicPublishManager.getInstance().isUploading()) {
                    UIUtils.show(R.string.current_dynamic_publishing_please_wait)
                } else {
                    ReleaseDynamicActivity.ReleaseDynamicLauncher.launch(this@DynamicActivity, REQUEST_CODE_PUBLISH)
                }
            }
        })
        // onScrolled only updates the candidate in playingPosition; the binder receives it once
        // the list goes idle, and the playing row is refreshed only when the position actually
        // changed.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                checkVideoAutoPlay(recyclerView, dx, dy)
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val oldPlayingPosition = viewBinder.getPlayingPosition()
                    viewBinder.setPlayingPosition(playingPosition)
                    if (oldPlayingPosition != playingPosition) {
                        viewBinder.refreshPlayingItem()
                    }
                }
            }
        })
        // The close icon is shown only in the failed state; closing hides the bar and resets the
        // manager so it stops reporting the failure.
        ivClose.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                rlPublishState.visibility = View.GONE
                //重置动态发布状态
                DynamicPublishManager.getInstance().reset()
            }
        })
        // Retries the upload; progress then comes back through onProgress.
        tvPublishAgain.setOnClickListener { DynamicPublishManager.getInstance().retryUpload() }

    }

    /**
     * Reads the target user from the intent, decides whether it is the logged-in user, sets the
     * title and view type to match, then starts the first load.
     */
    override fun initData(savedInstanceState: Bundle?) {
        userId = intent.getStringExtra("userId")
        userName = intent.getStringExtra("userName")
        // TextUtils.equals compares null-safely, so a missing userId is treated as another user's
        // page unless the stored own id is also null.
        isSelf = TextUtils.equals(UserInfoConfig.getInstance().id, userId)
        if (isSelf) {
            tvTitle.text = getString(R.string.my_dynamic)
            llPublish.visibility = View.VISIBLE
            // The view type is 2 on the user's own page and 1 on anyone else's; the binder decides
            // what each type shows.
            viewBinder.setViewType(2)
            tvHaveNoDynamicSecond.visibility = View.VISIBLE
        } else {
            if (!userName.isNullOrEmpty()) {
                tvTitle.text = "$userName" + "的动态"
            }
            tvHaveNoDynamicSecond.visibility = View.GONE
            viewBinder.setViewType(1)
        }
        // autoRefresh fires the refresh listener, so the first page-0 load goes through the same
        // path as a manual pull.
        refreshLayout.autoRefresh()
        // Progress for an upload already under way is reported here; the listener is removed in
        // onDestroy.
        DynamicPublishManager.getInstance().addListener(this)
    }

    /**
     * Tears down in order: EventBus, publish listener, then video playback and its resources.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        DynamicPublishManager.getInstance().removeListener(this)
        viewBinder.stopPlayback()
        viewBinder.releaseVideo()
    }

    /**
     * Playback resumes with the activity and is stopped in onPause, so video never plays while the
     * screen is hidden.
     */
    override fun onResume() {
        super.onResume()
        viewBinder.resumePlayback()
    }

    override fun onPause() {
        super.onPause()
        viewBinder.stopPlayback()
    }

    /**
     * Reached 2000 ms after a success state in onProgress: hides the bar, resets the manager and
     * reloads so the new post appears.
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

    /**
     * Only a successful publish matters here: the list is scrolled to the top and reloaded from
     * page 0.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.debug("DynamicActivity", "onActivityResult: requestCode is $requestCode")
        if (requestCode == REQUEST_CODE_PUBLISH && resultCode == Activity.RESULT_OK) {
            currentPage = 0
            recyclerView.scrollToPosition(0)
            refreshLayout?.autoRefresh()

        }
    }


    /**
     * Null until the presenter calls onUserLoaded; onCallClick returns early while it is null.
     */
    private var otherUser: OtherUserBean? = null

    private val TAG = "DynamicActivity"

    /**
     * Left empty because mPresenter is built in initViews.
     */
    override fun setPresenter(presenter: DynamicContract.DynamicActionPresenter?) {

    }

    override fun onUserLoaded(otherUser: OtherUserBean?) {
        this.otherUser = otherUser
        // In check mode the call button stays hidden even when a user has loaded.
        if (this.otherUser != null && !AppConfig.getInstance().isCheckMode) {
            vCall.visibility = View.VISIBLE
        }
    }

    /**
     * Called by the presenter for each page request, whether it succeeded or failed.
     */
    override fun onListLoaded(page: Int, isSuccess: Boolean, entryList: MutableList<DynamicBean>?, extra: String?) {
        // Both spinners are stopped whatever the outcome, since one request can come from either a
        // pull or a load-more.
        refreshLayout?.finishRefresh()
        refreshLayout?.finishLoadmore()
        // In check mode, entries that point to a live room are dropped. Emptiness checks below
        // test entryList, not the filtered list: a page 0 of three entries that are all live rooms
        // clears items, adds nothing and shows the empty view, but does not mark loading as
        // finished.
        var list = if (entryList?.isNotEmpty() == true) {
            entryList.filter { !(AppConfig.getInstance().isCheckMode && it.live?.rid != null) }
        } else {
            emptyList()
        }
        if (isSuccess) {
            // Page 0 replaces the whole list and resets playback to -1. Later pages append. A
            // failed load stops the spinners and steps a load-more page back.
            if (page == 0) {
                // An empty first page clears the list; only on another user's page is a toast
                // shown for it.
                if (entryList.isNullOrEmpty()) {
                    //第一页没有数据时清空列表
                    items.clear()
                    mAdapter.items = items
                    if (!isSelf) {
                        UIUtils.show(R.string.he_have_no_dynamic)
                    }
                } else {
                    items.clear()
                    items.addAll(list)
                    mAdapter.items = items
                }
                // A new first page drops any video that was playing, so the binder starts from no
                // playing row.
                playingPosition = -1
                viewBinder.setPlayingPosition(playingPosition)
            } else {
                if (!entryList.isNullOrEmpty()) {
                    items.addAll(list)
                }
            }
            if (page == 0) {
                // Only a fresh first page starts automatic playback; appended pages leave the
                // current video alone.
                autoPlayVideo()
            }
            mAdapter.notifyDataSetChanged()
            // A page that came back empty turns load-more off. Example: page 3 returns nothing, so
            // no page 4 is requested until a refresh of page 0 with entries turns it back on.
            refreshLayout.setLoadmoreFinished(entryList.isNullOrEmpty())
            showEmptyView(mAdapter.itemCount == 0)
        } else if (page > 0 && page == currentPage) {
            // The page steps back only when the failed page is still the current one, so a late
            // failure for an older page cannot rewind it. Example: currentPage 3 and page 3 fails,
            // so it becomes 2 and the next load-more asks for page 3 again.
            currentPage--
        }
    }

    /**
     * Called after each successful load; onDynamicRemoved sets the same container directly.
     */
    private fun showEmptyView(isShow: Boolean) {
        rlEmptyContainer.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    /**
     * Types handled here: 1 like, 2 comment count, 3 greeted, 5 removed. Entries are matched by
     * id, which events carry in the dynamicId field.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDynamicEvent(event: DynamicCommentState) {
        //根据事件类型更新对应动态
        if (event.type == 3) {
            markDynamicRead(event.dynamicId)
        } else if (event.type == 2) {
            updateCommentCount(event.dynamicId, event.replyCount)
        } else if (event.type == 1) {
            // The event's count field carries the new total of likes, passed on as the third
            // argument.
            updateLikeState(event.dynamicId, event.checked, event.count)
        } else if (event.type == 5) {
            onDynamicRemoved(event.dynamicId)
        }
    }

    /**
     * Replaces each list entry whose id matches the posted bean, keeping the distance value that
     * entry already had.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDynamicEvent(event: DynamicBeanHolder) {
        if (event.bean != null) {
            items.forEachIndexed { index, obj ->
                if (obj is DynamicBean && event.bean.id == obj.id) {
                    val distance = obj.distance
                    // The list stores the object returned by ParcelUtils.copy rather than
                    // event.bean itself, and the old distance is written onto it.
                    val copy = ParcelUtils.copy(event.bean) as DynamicBean
                    copy.distance = distance
                    // Setting an element does not change the list's size, so it is allowed inside
                    // forEachIndexed.
                    items[index] = copy
                    mAdapter.notifyItemChanged(index)
                }
            }
        }
    }

    /**
     * Applies a like result for the matching entry by changing the count by one. Example: likeNum
     * 4 with status 1 becomes 5 and liked; any other status gives 3 and not liked. The row is not
     * redrawn here: the posted type-1 event reaches this activity's own onDynamicEvent, which sets
     * the same values and notifies the row.
     */
    override fun onLikeResult(likeResult: LikeResult?) {
        val list = mAdapter.items
        // Each entry is cast to DynamicBean, so a foreign item type would throw here.
        list.forEachIndexed { _, t ->
            t as DynamicBean
            if (likeResult != null && t.id == likeResult.id) {
                t.isLiked = likeResult.status == 1
                if (likeResult.status == 1) {
                    t.likeNum = t.likeNum + 1
                } else {
                    t.likeNum = t.likeNum - 1
                }
                EventBus.getDefault().post(DynamicCommentState(1).withDynamicId(t.id)
                    .withCountAndChecked(t.likeNum, t.isLiked))
            }
        }
    }

    /**
     * Despite its name, index receives the new like total, which is written to likeNum as given;
     * every entry with the id is updated.
     */
    private fun updateLikeState(id: Long, checked: Boolean, index: Int) {
        val list = mAdapter.items
        list.forEachIndexed { i, t ->
            t as DynamicBean
            if (t.id == id) {
                t.isLiked = checked
                t.likeNum = index
                mAdapter.notifyItemChanged(i)
            }
        }
    }

    /**
     * index receives the new reply total from the event and replaces replyNum for every entry with
     * that id.
     */
    private fun updateCommentCount(id: Long, index: Int) {
        val list = mAdapter.items
        list.forEachIndexed { i, t ->
            t as DynamicBean
            if (t.id == id) {
                t.replyNum = index
                mAdapter.notifyItemChanged(i)
            }
        }
    }

    /**
     * Removes only the first entry with the given id, then stops; reached from the presenter and
     * from type-5 events.
     */
    override fun onDynamicRemoved(id: Long) {
        val list = mAdapter.items
        for ((i, t) in list.withIndex()) {
            t as DynamicBean
            if (t.id == id) {
                // If the removed row was playing, the binder is told that nothing plays, since
                // positions after it move up by one.
                if (i == playingPosition) {
                    viewBinder.setPlayingPosition(-1)
                }
                (mAdapter.items as MutableList<*>).removeAt(i)
                mAdapter.notifyDataSetChanged()
                break
            }
        }
        // The empty view tracks the adapter count, including when no entry matched.
        rlEmptyContainer.visibility = if (mAdapter.itemCount == 0) View.VISIBLE else View.GONE
    }

    /**
     * Sets isManualGreet on every entry with the id and redraws those rows; reached from type-3
     * events such as the one the greet controller posts.
     */
    private fun markDynamicRead(id: Long) {
        val list = mAdapter.items
        list.forEachIndexed { i, t ->
            t as DynamicBean
            if (t.id == id) {
                t.isManualGreet = true
                mAdapter.notifyItemChanged(i)
            }
        }
    }

    override fun onLikeClick(bean: DynamicBean?) {
        bean?.let {
            // The current liked state goes to the presenter, and the result returns through
            // onLikeResult.
            mPresenter.setLiked(it.id, it.isLiked)
        }
    }

    override fun onCommentClick(bean: DynamicBean?) {
        // Entries without a uid do not open the detail screen; otherwise it opens with the flag
        // set to true, unlike onItemClick.
        if (bean != null) {
            if (!bean.uid.isNullOrEmpty()) {
                DynamicDetailActivity.launchForResult(this, bean, true, REQUEST_CODE_DETAIL)
            }
        }
    }

    /**
     * Fast repeated taps and entries with no id (0) are ignored; entries with a live room go to
     * that room, all others to the detail screen.
     */
    override fun onItemClick(bean: DynamicBean?) {
        if (Utils.isFastDoubleClick()) {
            return
        }
        if (bean == null || bean.id == 0L) {
            return
        }
        if (bean.live?.rid != null) {
            // 跳转直播间
            if (LiveStatusHelper.currentRid != null && TextUtils.equals(LiveStatusHelper.currentRid, bean.live?.rid)) {
                // 在这个房间就不重复进了
                UIUtils.show(R.string.you_have_in_this_room)
            } else {
                // 正在直播
                if (LiveStatusHelper.isLiving) {
                    UIUtils.show(R.string.you_are_in_living)
                } else {
                    // JumpLiveEvent is posted before the live player is started.
                    EventBus.getDefault().post(JumpLiveEvent())
                    Navigator.startLiveMediaPlayerForRid(this, bean.live!!.rid)
                }
            }
            return
        }
        DynamicDetailActivity.launchForResult(this, bean, false, REQUEST_CODE_DETAIL)
    }

    /**
     * Asks for confirmation to delete. The negative button is the delete
     * action.
     */
    override fun onDeleteClick(bean: DynamicBean?) {
        MessageDialog2.Builder(this)
            .setMessage(R.string.confirm_to_delete_dynamic)
            .setNegativeText(R.string.delete)
            .setPositiveText(R.string.keep)
            .setMessageGravity(Gravity.CENTER_HORIZONTAL)
            .setAutoClose(true)
            .setNegativeListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // With a null bean nothing is sent; no entry is removed locally here.
                    bean?.run { mPresenter.removeItem(id) }
                }
            })
            .create()
            .show()

    }


    override fun onItemViewClick(bean: DynamicBean?, view: View) {
        if (bean == null)
            return
        // The binder is given the bean before the full-screen player starts.
        viewBinder.attachVideoManager(bean)
        DynamicVideoPlayActivity.start(this, bean, false, view)
    }

    override fun onImageClick(bean: DynamicBean?, pic: DynamicImageBean?) {
        // The browser opens at the index of the tapped picture within bean.pics.
        DynamicImageBrowserActivity.start(mActivity, bean, bean!!.pics.indexOf(pic), false)
    }

    /**
     * Avatar taps do nothing on the user's own page.
     */
    override fun onAvatarClick(uid: String?) {
        if (isSelf) return
        OtherInfoActivity.start(this, uid)
    }

    /**
     * Follow changes need no handling on this screen.
     */
    override fun onAttentionChanged(uid: String?, isUp: Boolean) {}

    override fun onGreetClick(uid: String?, dynamicId: Long) {
        // hashCode() is the same key onGreetResult passes to PickupHelper.handleResult; a null uid
        // sends nothing.
        uid?.let { PickupHelper.pickUp(arrayOf(it), dynamicId, hashCode()) }
    }

    override fun onCommentDeleted(replyId: Long?, commentId: Long) {

    }

    override fun onBannersLoaded(banners: MutableList<HomeItem>?) {

    }

    /**
     * The video row chosen during scrolling, or -1 for none; it reaches the binder only when
     * scrolling stops or autoPlayVideo runs.
     */
    private var playingPosition = -1
    /**
     * Finds the first visible row with a video, then uses the scroll direction and how much of its
     * rlVideo view shows to choose that row, the one after, or the one before. With no video row
     * visible, the candidate becomes -1.
     */
    fun checkVideoAutoPlay(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val baseline = recyclerView.baseline
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
        val position = layoutManager.findFirstVisibleItemPosition()
        var findPosition = -1
        if (position >= 0) {
            for (i in position..lastVisibleItemPosition) {
                if (hasVideoAt(i)) {
                    findPosition = i
                    break
                }
            }
        }
        if (findPosition < 0) {
            playingPosition = -1
            return
        }
        val item = layoutManager.findViewByPosition(findPosition)
        if (item != null) {
            val playView = item.findViewById<View>(R.id.rlVideo)
            if (playView != null) {
                if (dy > 0) {//根据滑动方向，向上滑动
                    Logger.debug(TAG, "playView.top = ${playView.top}" + "------"
                        + " firstView.top = ${item.top}" + "\n" + "screen.height = ${ScreenUtils.getScreenHeight(this)}" + "------"
                        + " playView.height = ${playView.height}" + "-------" + "position$findPosition" + "------" + "recyclerView.height" + recyclerView.height)

                    // Scrolling up with more than 40% of the video above the top edge moves on to
                    // the next row. Example: video height 500, item.top -300, video top 50 gives
                    // -250 below -200, so the next row plays if it has a video, else nothing.
                    if (item.top < 0 && (playView.top + item.top < -playView.height * 0.4)) {
                        var nextPosition = -1
                        if (findPosition < mAdapter.itemCount) {
                            nextPosition = findPosition + 1
                            nextPosition = if (hasVideoAt(nextPosition)) nextPosition else -1
                        }
                        playingPosition = nextPosition
                        return
                    }
                    // A row starting below the top plays once more than 40% of its video sits
                    // above the list's bottom. Example: list height 1500, item.top 1000, video top
                    // 50 gives 450 above 200, so it plays. With item.top exactly 0 the candidate
                    // is left as it was.
                    if (item.top > 0) {
                        if (recyclerView.height - (playView.top + item.top) > playView.height * 0.4) {
                            playingPosition = if (hasVideoAt(findPosition)) findPosition else -1
                        }
                    }
                } else if (dy < 0) { //根据滑动方向，向下滑动
                    Logger.debug(TAG, "playView.top = ${playView.top}" + "------"
                        + " firstView.top = ${item.top}" + "\n" + "screen.height = ${ScreenUtils.getScreenHeight(this)}" + "------"
                        + " playView.height = ${playView.height}" + "-------" + "position$findPosition" + "------" + "recyclerView.height" + recyclerView.height)

                    // Scrolling down, a row whose video is less than 40% hidden above the top
                    // plays. Example: item.top -100, video top 50 gives -50, above -200.
                    if (item.top < 0 && playView.top + item.top > -playView.height * 0.4) {
                        playingPosition = if (hasVideoAt(findPosition)) findPosition else -1
                        return
                    }
                    // Scrolling down, when less than 40% of the video shows above the bottom, the
                    // row before is chosen if it has a video. Example: list height 1500, item.top
                    // 1300, video top 50 gives 150, below 200.
                    if (item.top > 0) {
                        if (recyclerView.height - (playView.top + item.top) < playView.height * 0.4) {
                            var previousPosition = -1
                            if (findPosition > 0) {
                                previousPosition = findPosition - 1
                                previousPosition = if (hasVideoAt(previousPosition)) previousPosition else -1
                            }
                            playingPosition = previousPosition
                        }
                    }
                }

            }
        }
    }

    /**
     * False for positions outside the adapter; otherwise true only when the entry's videoInfo has
     * a non-empty videoUrl.
     */
    fun hasVideoAt(index: Int): Boolean {
        if (index < 0 || index >= mAdapter.itemCount)
            return false
        val item: DynamicBean = mAdapter.items[index] as DynamicBean
        return item.videoInfo != null && !item.videoInfo?.videoUrl.isNullOrEmpty()
    }

    private fun autoPlayVideo() {
        // Runs 500 ms later and reads the visible range then; with no laid-out rows the first
        // position is -1, so nothing plays. The first visible video row is chosen, and that row is
        // redrawn only when the binder's position changes.
        postDelayed({
            val layoutManager = recyclerView.layoutManager as LinearLayoutManager
            val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
            val position = layoutManager.findFirstVisibleItemPosition()
            var findPosition = -1
            if (position >= 0) {
                for (i in position..lastVisibleItemPosition) {
                    if (hasVideoAt(i)) {
                        findPosition = i
                        break
                    }
                }
            }
            playingPosition = findPosition
            if (viewBinder.getPlayingPosition() != playingPosition) {
                viewBinder.setPlayingPosition(playingPosition)
                if (playingPosition >= 0) {
                    mAdapter.notifyItemChanged(playingPosition)
                }
            }
        }, 500)
    }

    /**
     * Drives the publish status bar on the user's own page only. State -1 shows publishing, 1
     * updates the bar from from, 2 shows success and hides the bar after two seconds, 3 shows
     * failure with close and retry, 0 hides the bar; progress 1 in state 2 picks the published
     * text over the uploaded text.
     */
    override fun onProgress(state: Int, progress: Int, text: String?, from: Int) {
        if (rlPublishState == null || !isSelf) return
        if (state == -1) {
            updatePublishingState()
        } else if (state == 1) {
            // Animated setProgress needs API 24; older versions set the value without animation.
            if (Build.VERSION.SDK_INT >= 24) {
                progressBar.setProgress(from, true)
            } else {
                progressBar.progress = from
            }
            // 气泡未显示时先显示发布中状态
            if (rlPublishState.visibility == View.GONE) {
                updatePublishingState()
            }
        } else if (state == 2) {
            if (rlPublishState.visibility == View.GONE) {
                rlPublishState.visibility = View.VISIBLE
            }
            if (progress == 1) {
                //更新成功文案
                tvState.setText(R.string.dynamic_state_publish_success)
            } else {
                tvState.setText(R.string.dynamic_state_upload_success)
            }
            ivState.setImageResource(R.drawable.icon_moments_send_ok)
            //更新进度
            if (Build.VERSION.SDK_INT >= 24) {
                progressBar.setProgress(from, true)
            } else {
                progressBar.progress = from
            }
            //延迟两秒后移除气泡界面
            handler.sendEmptyMessageDelayed(MSG_HIDE_PUBLISH_STATE, 2000)
        } else if (state == 3) {
            //发布失败
            if (rlPublishState.visibility == View.GONE) {
                rlPublishState.visibility = View.VISIBLE
                if (Build.VERSION.SDK_INT >= 24) {
                    progressBar.setProgress(from, true)
                } else {
                    progressBar.progress = from
                }
            }
            ivState.setImageResource(R.drawable.icon_moments_send_fail)
            tvState.setText(R.string.dynamic_state_publish_fail)
            ivClose.visibility = View.VISIBLE
            tvPublishAgain.visibility = View.VISIBLE
            // The failure drawable stays until updatePublishingState puts the normal one back.
            progressBar.progressDrawable = resources?.getDrawable(R.drawable.progress_dynamic_publish_fail)
        } else if (state == 0) {
            rlPublishState.visibility = View.GONE
        }
    }

    /**
     * Puts the bar into its publishing look and hides close and retry, which only failure shows.
     */
    private fun updatePublishingState() {
        rlPublishState.visibility = View.VISIBLE
        progressBar.progressDrawable = resources?.getDrawable(R.drawable.progress_dynamic_publish)
        ivState.setImageResource(R.drawable.icon_moments_sending)
        tvState.setText(R.string.dynamic_state_publishing)
        ivClose.visibility = View.GONE
        tvPublishAgain.visibility = View.GONE
    }

    /**
     * Calls are refused to the same sex, and for a female caller when the other side's version is
     * below 6.5.4. Options with neither auth nor price are left out, and auth "-1" shows the
     * do-not-disturb text.
     */
    fun onCallClick() {
        var ostr: String? = null
        var serr: String? = null
        val user = otherUser
        if (user == null) return
        // 判断是否跟自己性别相同
        if (TextUtils.equals(user.sex,
                UserInfoConfig.getInstance().sex.toString() + "")) {
            UIUtils.show(R.string.call_unsupport_gender_same)
            return
        }
        // 自己是女生时，对方版本号低于654不支持通话
        if (UserInfoConfig.getInstance().isFemale) {
            // An empty version is read as "0", so it is always below 6.5.4 and the call is
            // refused.
            var toversion = user.toVersion
            if (TextUtils.isEmpty(toversion)) {
                toversion = "0"
            }
            // The version is compared part by part with 6.5.4, reading the leading digits of each
            // dot-separated part; a missing or non-numeric part counts as 0. An empty version
            // counts as 0.
            if (ActivityUtils.compareVersion(toversion, "6.5.4") < 0) {
                UIUtils.show(R.string.call_unsupport_version)
                return
            }
        }
        // 判断自己是否是女的
        if (UserInfoConfig.getInstance().isFemale) {
            // A female caller's video text uses videoBean, while other callers see "0" as free or
            // the videoPrice value. Example: videoAuth "1" with videoPrice "20" gives the price
            // text with 20; with videoPrice "0" the free text shows.
            if (TextUtils.isEmpty(user.videoAuth) && TextUtils.isEmpty(user.videoPrice)) {
                ostr = null
            } else if ("-1" == user.videoAuth) {
                ostr = getString(R.string.im_video_price_disturb)
            } else {
                ostr = getString(R.string.im_video_price_female, user.videoBean)
            }
        } else {
            if (TextUtils.isEmpty(user.videoAuth) && TextUtils.isEmpty(user.videoPrice)) {
                ostr = null
            } else if ("-1" == user.videoAuth) {
                ostr = getString(R.string.im_video_price_disturb)
            } else if ("0" == user.videoPrice) {
                ostr = getString(R.string.im_video_price_free)
            } else {
                ostr = getString(R.string.im_video_price, user.videoPrice)
            }
        }
        // Voice text follows the same rules as video, using voiceBean for female callers and
        // voicePrice otherwise.
        if (UserInfoConfig.getInstance().isFemale) {
            if (TextUtils.isEmpty(user.voiceAuth) && TextUtils.isEmpty(user.voicePrice)) {
                serr = null
            } else if ("-1" == user.voiceAuth) {
                serr = getString(R.string.im_audio_price_disturb)
            } else {
                serr = getString(R.string.im_audio_price_female, user.voiceBean)
            }
        } else {
            if (TextUtils.isEmpty(user.voiceAuth) && TextUtils.isEmpty(user.voicePrice)) {
                serr = null
            } else if ("-1" == user.voiceAuth) {
                serr = getString(R.string.im_audio_price_disturb)
            } else if ("0" == user.voicePrice) {
                serr = getString(R.string.im_audio_price_free)
            } else {
                serr = getString(R.string.im_audio_price, user.voicePrice)
            }
        }
        // Only options with text are added; when both are null the sheet is still shown, with no
        // call items.
        val dialog = ActionSheetDialog(mActivity).init().setCancelable(true).setCanceledOnTouchOutside(true)

        if (!TextUtils.isEmpty(ostr)) {
            addVideoCallItem(dialog, ostr)
        }
        if (!TextUtils.isEmpty(serr)) {
            addVoiceCallItem(dialog, serr)
        }
        dialog.show()
    }

    /**
     * Adds the video option: it refuses while a call is connected, otherwise asks for microphone
     * and camera and calls userId with 0.
     */
    fun addVideoCallItem(dialog: ActionSheetDialog, str: String?) {
        otherUser ?: return
        dialog.addItem(str, ActionSheetDialog.SheetItemColor.BLACK, R.drawable.icon_others_call_more_video, object : ActionSheetDialog.OnItemClickListener {
            override fun onClick(which: Int) {
                if (ChatCallManager.getInstance().isConnected) {
                    UIUtils.show(R.string.calling_please_again_later)
                } else {
                    AndPermission.with(this@DynamicActivity)
                        .runtime()
                        .permission(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
                        .rationale { context, permissions, executor ->
                            showPermissionDeniedDialog(UIUtils.getString(R.string.call_no_mic_camera_permission))
                        }
                        .onGranted { handleGranted(it) }
                        .onDenied { handleDenied(it) }
                        .start()
                }
            }

            private fun handleDenied(permissions: MutableList<String>?) {
                showPermissionDeniedDialog(UIUtils.getString(R.string.call_no_mic_camera_permission))
            }

            fun handleGranted(permissions: MutableList<String>?) {
                // Runtime permissions begin at API 23, so up to API 22 the device checks decide
                // whether audio and camera can actually be used.
                if (Build.VERSION.SDK_INT > 22) {
                    ChatCallManager.getInstance().callUser(mActivity as BaseMFragmentActivity, userId, 0)
                } else if (DeviceChecks.isAudioAvailable() && DeviceChecks.isCameraSupported()) {
                    ChatCallManager.getInstance().callUser(mActivity as BaseMFragmentActivity, userId, 0)
                }
            }
        })
    }

    /**
     * Adds the voice option: the same flow as video, but only the microphone is asked for and
     * userId is called with 1.
     */
    fun addVoiceCallItem(dialog: ActionSheetDialog, str: String?) {
        dialog.addItem(str, ActionSheetDialog.SheetItemColor.BLACK, R.drawable.icon_others_call_more_voice, object : ActionSheetDialog.OnItemClickListener {
            override fun onClick(which: Int) {
                if (ChatCallManager.getInstance().isConnected) {
                    UIUtils.show(R.string.calling_please_again_later)
                } else {
                    AndPermission.with(this@DynamicActivity)
                        .runtime()
                        .permission(Manifest.permission.RECORD_AUDIO)
                        .rationale { context, permissions, executor ->
                            showPermissionDeniedDialog(UIUtils.getString(R.string.call_no_mic_permission))
                        }
                        .onGranted { permissions -> handleGranted(permissions) }
                        .onDenied { handlerDenied(it) }
                        .start()
                }
            }

            private fun handlerDenied(permissions: MutableList<String>?) {
                showPermissionDeniedDialog(UIUtils.getString(R.string.call_no_mic_permission))
            }

            fun handleGranted(permissions: MutableList<String>?) {
                if (Build.VERSION.SDK_INT > 22) {
                    ChatCallManager.getInstance().callUser(mActivity as BaseMFragmentActivity, userId, 1)
                } else if (DeviceChecks.isAudioAvailable()) {
                    ChatCallManager.getInstance().callUser(mActivity as BaseMFragmentActivity, userId, 1)
                }
            }
        })
    }

    /**
     * Shows why a permission is needed; the positive button opens the app's permission settings
     * through AndPermission and the negative one adds no action.
     */
    fun showPermissionDeniedDialog(msg: String) {
        MessageDialog2.Builder(mActivity)
                .setMessage(msg)
                .setMessageGravity(Gravity.LEFT)
                .setPositiveText(R.string.go_to_settings)
                .setPositiveListener(View.OnClickListener { AndPermission.with(mActivity).runtime().setting().start() })
                .setNegativeListener(View.OnClickListener { })
                .create()
                .show()
    }
}
