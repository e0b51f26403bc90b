/*
 * Shows the user's intimacy conversations as RongModel rows in a RecyclerView, with all list state
 * held by a fragment-scoped IntimacyListViewModel. initData subscribes to that view model's
 * streams: one toggles the loading overlay, one swaps the whole list, one sends per-row change
 * notices, and two LiveData values open a conversation or scroll to a row. An activity-scoped
 * MessageViewModel sends reset, refresh and removal signals. A long press builds a menu whose
 * entries depend on the conversation's pin state, type and target, and each entry routes back to
 * the view models, sometimes through a confirmation dialog.
 */
package com.gj.rong.intimacy

import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.orhanobut.logger.Logger
import com.lormedex.calridex.common.RxSchedulers
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.ui.dialog.BeautyItem
import com.gj.basemodule.ui.dialog.BeautyListDialog
import com.gj.basemodule.ui.dialog.MessageDialog2
import com.gj.rong.R
import com.gj.rong.activity.ChatSquareActivity
import com.gj.rong.activity.RongConversationActivity
import com.gj.rong.bean.RongModel
import com.gj.rong.conversations.Changer
import com.gj.rong.conversations.ConversationItemClickListener
import com.gj.rong.conversations.provider.OfficialConversationProvider
import com.gj.rong.conversations.provider.SystemConversationProvider
import com.gj.rong.conversations.viewmodel.ConversationListViewModel
import com.gj.rong.conversations.viewmodel.MessageViewModel
import com.gj.rong.room.RoomChatActivity
import com.gj.rong.room.model.RoomGroupInfo
import com.gj.basemodule.utils.TimeUtils
import com.gj.rong.widget.TopSmoothScroller
import com.zenlemex.login.model.MFConfig
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.rong.imlib.model.Conversation
import kotlinx.android.synthetic.main.fragment_conversation_list_intimacy.*
import me.drakeet.multitype.MultiTypeAdapter
import tv.zenlemex.core.rx.NormalSchedulerTransformer
import tv.zenlemex.core.util.ToastUtils

/**
 * @Description: 亲密关系
 */
class IntimacyListFragment : BaseKotlinFragment() {

    /**
     * Created in initAdapter. initView and every subscriber read it, so touching it before
     * initAdapter throws UninitializedPropertyAccessException.
     */
    private lateinit var adapter: MultiTypeAdapter

    /**
     * When non-null, openConversation hands the click to it instead of starting
     * RongConversationActivity.
     */
    private var listener: ConversationItemClickListener? = null

    /**
     * Scoped to the host activity, so other screens in that activity can send the cancel, record
     * and removal signals that observeMessageViewModel handles.
     */
    private val actViewModel: MessageViewModel by lazy {
        ViewModelProvider(requireActivity(), ViewModelProvider.NewInstanceFactory())
            .get(MessageViewModel::class.java)
    }

    // The conversation list's view model is scoped to the activity as well; deletes run through it
    // so they reach the IM client and the conversation list, not only this list.
    private val conversationViewModel: ConversationListViewModel by lazy {
        ViewModelProvider(requireActivity(), ViewModelProvider.NewInstanceFactory())
            .get(ConversationListViewModel::class.java)
    }

    /**
     * Scoped to this fragment, so its list state lasts as long as the fragment's ViewModelStore.
     */
    private val viewModel: IntimacyListViewModel by lazy {
        ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())
            .get(IntimacyListViewModel::class.java)
    }

    override fun getLayoutId(): Int = R.layout.fragment_conversation_list_intimacy

    override fun initAdapter() {
        adapter = MultiTypeAdapter()
        // The first callback handles a tap on a row and the second shows the long-press action
        // menu for that row.
        adapter.register(RongModel::class.java, IntimacyItemBinder({ onItemClick(it) }, { showItemMenu(it) }))
    }

    override fun initView() {
        recycleView.layoutManager = LinearLayoutManager(requireContext())
        recycleView.adapter = adapter
        // With no item animator, the partial notify calls from adapterDataChange update rows
        // without change animations.
        recycleView.itemAnimator = null
        recycleView.setHasFixedSize(true)

        // The empty-state text is formatted with the intimacySet value from MFConfig.
        tvEmpty.text = ToastUtils.getString(
            R.string.im_conversation_intimacy_empty_data,
            MFConfig.getInstance().intimacySet
        )
    }

    override fun initRefreshListener() {
        // true means a refresh and false means load more. The items subscriber reads isRefresh to
        // decide which spinner to stop.
        refreshLayout.setOnRefreshListener { viewModel.refresh(true) }
        refreshLayout.setOnLoadmoreListener { viewModel.refresh(false) }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Put there by newInstance. It is null when the fragment is created without an anchor, and
        // then nothing is pinned.
        var anchor = arguments?.getParcelable<RongModel>(EXTRA_ANCHOR)
        if (anchor != null) {
            // Runs before any subscription, so the first list emission can already contain the
            // pinned model.
            viewModel.pinRongModel(anchor)
        }

        //首屏加载
        viewModel.boolStream
            .compose(NormalSchedulerTransformer())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe {
                // The loading overlay is hidden when the stream emits true and shown when it emits
                // false.
                Logger.t(tag).i("状态 --> $it")
                vLoadingLayout.visibility = if (it) View.GONE else View.VISIBLE
            }

        viewModel.observeSyncState()

        //观察会话数据的变化
        viewModel.items
            .observeOn(RxSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe {
                // Replaces the adapter's list with the emitted items and redraws every row.
                adapter.items = it.items
                adapter.notifyDataSetChanged()

                Logger.d("给 Adapter 初始化数据", *emptyArray<Any>())

                // Only refresh results update the empty view, so a load-more result never shows
                // the empty state. The matching finish call stops its spinner with a 0 ms delay.
                if (it.isRefresh) {
                    updateEmptyView()
                    refreshLayout.finishRefresh(0)
                } else {
                    refreshLayout.finishLoadmore(0)
                }
            }

        //局部刷新列表
        viewModel.adapterDataChange
            .observeOn(RxSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe {
                // The empty view is updated from adapter.items before the notify call. The
                // position is used directly as the adapter index: for example, REMOVE with
                // position 3 removes row 3 with its animation. Any other changer value is ignored.
                updateEmptyView()
                when (it.changer) {
                    Changer.ALL -> adapter.notifyDataSetChanged()
                    Changer.INSERT -> adapter.notifyItemInserted(it.position)
                    Changer.CHANGE -> adapter.notifyItemChanged(it.position)
                    Changer.REMOVE -> adapter.notifyItemRemoved(it.position)
                    else -> {
                    }
                }
            }

        //跳转到会话页
        viewModel.rongModelLive.observe(this, Observer<RongModel> {
            // Conversations that the view model asks to open go through the same path as a tap on
            // a row.
            openConversation(it)
        })

        //滚动到指定位置
        viewModel.intLive.observe(this, Observer<Int> {
            // For example, an emission of 5 makes the layout manager smooth-scroll toward row 5
            // using TopSmoothScroller.
            val scroller = TopSmoothScroller(requireContext())
            scroller.targetPosition = it
            recycleView.layoutManager?.startSmoothScroll(scroller)

        })

        observeMessageViewModel()
    }

    private fun observeMessageViewModel() {
        val owner = this

        // The Byte values are ignored. A cancel resets the list, a record refreshes it all, and an
        // emitted model is removed from the list.
        actViewModel.cancelState.observe(owner, Observer<Byte> { viewModel.reset() })

        actViewModel.recordState.observe(owner, Observer<Byte> { viewModel.refreshAll() })

        actViewModel.rongModel.observe(owner, Observer<RongModel> {
            viewModel.removeRongModel(it)
        })
    }

    private fun updateEmptyView() {
        val itemCount = adapter.items.size
        // For example, zero items shows cLEmpty and any positive count hides it.
        cLEmpty.visibility = if (itemCount != 0) View.GONE else View.VISIBLE
    }

    private fun onItemClick(rongModel: RongModel) {
        // Rows without userInfo ignore taps.
        rongModel.userInfo ?: return

        val conversation = rongModel.conversation
        if (conversation.conversationType != Conversation.ConversationType.PRIVATE) {
            //独立群统一跳转群聊
            openConversation(rongModel)
            return
        }

        openConversation(rongModel)
    }

    /**
     * 打开会话
     */
    private fun openConversation(rongModel: RongModel) {
        val conversation = rongModel.conversation.toString()
        // These formatted times are used only in the log line below.
        val sentTimeString = TimeUtils.formatTime(rongModel.conversation.sentTime, ToastUtils.getContext())
        val receiveTimeString = TimeUtils.formatTime(rongModel.conversation.receivedTime, ToastUtils.getContext())
        Logger.d(
            "进入时的会话对象：" + conversation + ",时间 sentTime：" + sentTimeString
                    + ", receivedTime: " + receiveTimeString, *emptyArray<Any>()
        )

        val gListener = this.listener

        // The view model handles the conversation before navigation, whether or not a listener is
        // set.
        viewModel.handleConversation(rongModel.conversation)

        // The listener takes precedence. Without one, RongConversationActivity is started for a
        // result with request code 0.
        gListener?.onItemClick(rongModel)
            ?: RongConversationActivity.startForResult(this, rongModel, 0)
    }

    /**
     * 删除联系人
     * 设置会话置顶
     */
    private fun showItemMenu(rongModel: RongModel) {

        val conversation = rongModel.conversation

        val items = ArrayList<BeautyItem>()

        // Passed as the second BeautyItem argument of the mark-read entry only; every other entry
        // passes true.
        val canLoad = viewModel.isCanLoadMore()

        // Official and system targets get no pin entry. Every other target gets exactly one: unpin
        // when isTop is set, pin otherwise.
        if (conversation.targetId != OfficialConversationProvider.targetId &&
            conversation.targetId != SystemConversationProvider.targetId
        ) {
            //系统会话和官方消息屏蔽置顶功能
            if (conversation.isTop) {
                items.add(
                    BeautyItem(
                        getString(R.string.cancel_top_conversation),
                        true,
                        CANCEL_TOP_ACTION
                    )
                )
            } else {
                items.add(
                    BeautyItem(getString(R.string.set_top_conversation), true, SET_TOP_ACTION)
                )
            }
        }

        // GROUP conversations get no single-delete entry.
        if (conversation.conversationType != Conversation.ConversationType.GROUP) {
            //独立群屏蔽删除会话功能
            items.add(
                BeautyItem(getString(R.string.delete_conversation), true, DELETE_ACTION)
            )
        }

        // The delete-all entry appears only for conversations that are both unpinned and not
        // GROUP.
        if (!conversation.isTop && conversation.conversationType != Conversation.ConversationType.GROUP) {//置顶和群聊无法删除
            items.add(
                BeautyItem(
                    getString(R.string.converstaion_delete_all),
                    true,
                    DELETE_ALL_ACTION
                )
            )
        }

        // Mark-read is added in every case, so the menu never has zero entries.
        items.add(
            BeautyItem(
                getString(R.string.mark_all_conversation_readed),
                canLoad,
                MARK_READ_ACTION
            )
        )

        BeautyListDialog.Builder(requireContext())
            .setTitle(rongModel.userInfo?.nickname ?: "")
            .setItems(items)
            .setListener(object : BeautyListDialog.ItemClickListener {
                override fun onItemClick(position: Int) {
                    // Dispatches on the entry's type rather than its position, because the list
                    // changes per conversation. For example, a pinned GROUP conversation that is
                    // not official or system gets [cancel top, mark read], so position 1 maps to
                    // MARK_READ_ACTION and calls viewModel.reset().
                    when (items[position].type) {
                        DELETE_ACTION -> confirmDelete(rongModel)
                        MARK_READ_ACTION -> viewModel.reset()
                        // true pins the conversation; CANCEL_TOP_ACTION below passes false to
                        // unpin it.
                        SET_TOP_ACTION -> viewModel.selectRongModel(rongModel, true)
                        CANCEL_TOP_ACTION -> viewModel.selectRongModel(rongModel, false)
                        DELETE_ALL_ACTION -> showClearDialog()
                    }
                }
            })
            .build()
            .show()
    }

    private fun showClearDialog() {
        val firstHint = ToastUtils.getString(R.string.conversation_delete_msg_1)
        val lastHint = ToastUtils.getString(R.string.conversation_delete_msg_2)
        val endHint = ToastUtils.getString(R.string.conversation_delete_msg_3)

        // The three hints are joined, and their spans are placed by cumulative length. For
        // example, lengths 4, 6 and 3 give colour ranges [0,4), [4,10) and [10,13), with the
        // middle range in the second colour.
        val message = firstHint + lastHint + endHint
        val content = SpannableStringBuilder(message)
        content.setSpan(
            ForegroundColorSpan(ToastUtils.getColor(R.color.a_bg_color_333333)),
            0, firstHint.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        content.setSpan(
            ForegroundColorSpan(ToastUtils.getColor(R.color.color_FF7166F9)),
            firstHint.length, firstHint.length + lastHint.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        content.setSpan(
            ForegroundColorSpan(ToastUtils.getColor(R.color.a_bg_color_333333)),
            firstHint.length + lastHint.length,
            message.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        MessageDialog2.Builder(mActivity)
            .setMessage(content)
            .setPositiveText(R.string.im_delete)
            .setNegativeText(R.string.cancel)
            .setPositiveListener(View.OnClickListener {
                // The positive button refreshes the activity-wide conversation list first and then
                // this list.
                conversationViewModel.refreshAll()
                viewModel.refreshAll()
            })
            .create()
            .show()
    }

    private fun confirmDelete(rongModel: RongModel) {
        // Positive and negative labels are swapped here, so the delete runs from the negative
        // listener; the positive button shows the cancel text.
        MessageDialog2.Builder(activity!!)
            .setTitle(R.string.im_delete_conversation_confirm)
            .setPositiveText(R.string.cancel)
            .setNegativeText(R.string.im_delete)
            .setNegativeListener(View.OnClickListener {
                // Removes the conversation through the shared view model and then drops the row
                // from this fragment's list.
                conversationViewModel.removeConversation(rongModel)
                viewModel.removeRongModel(rongModel)
            })
            .create()
            .show()
    }

    private fun checkClickInterval(rongModel: RongModel) {
        if (ToastUtils.isFastClick(200L)) {
            return
        }
    }

    private fun openRoomPlaza(plazaInfo: RoomGroupInfo.PlazaInfo) {
        // Returns early when ToastUtils.isFastClick(200L) reports true.
        if (ToastUtils.isFastClick(200L)) {
            return
        }
        // An empty onlyOneRoomId opens ChatSquareActivity. Otherwise the room is opened by its id,
        // and activity?.let skips this when the fragment is detached.
        if (TextUtils.isEmpty(plazaInfo.onlyOneRoomId)) {
            val intent = Intent(requireContext(), ChatSquareActivity::class.java)
            requireContext().startActivity(intent)
        } else {
            activity?.let {
                RoomChatActivity.startByRoomId(requireActivity(), plazaInfo.onlyOneRoomId, true)
            }
        }
    }

    private fun openFamily() {
        if (ToastUtils.isFastClick(200L)) {
            return
        }
        val fid = UserInfoConfig.getInstance().fid
        // An empty fid or the string "0" opens the family square route. Any other fid opens the
        // detail route with the fid as FID_KEY.
        if (TextUtils.isEmpty(fid) || "0" == fid) {
            ARouter.getInstance().build("/chat/FamilySquareActivity").navigation()
        } else {
            //进入家族群
            ARouter.getInstance().build("/chat/FamilyDetailActivity")
                .withString("FID_KEY", UserInfoConfig.getInstance().fid)
                .navigation()
        }
    }

    fun locateLatestUnread() {
        // Any exception is caught and dropped, so callers get no sign of failure.
        try {
            Logger.i("找到 latest 未读消息")
            viewModel.observeCount()
        } catch (e: Exception) {
        }
    }

    /**
     * 滚动到顶部并自动刷新会话列表
     */
    fun reloadConversations(): Any = try {
        Logger.i("重新加载会话列表")
        // The function returns Any because its body is a try expression. The result is
        // autoRefresh's return value, or Unit when an exception is caught.
        recycleView.scrollToPosition(0)
        refreshLayout.autoRefresh()
    } catch (e: Exception) {
    }

    /**
     * 设置会话点击监听，未设置时直接打开会话页
     */
    fun setOnItemClickListener(listener: ConversationItemClickListener) {
        // The listener is only stored here. openConversation reads it at click time, so it can be
        // set any time before a tap.
        this.listener = listener
    }

    fun loadMore() {
        try {
            // Asks the view model to sync. Exceptions are caught and dropped, as in
            // locateLatestUnread.
            viewModel.sync()
        } catch (e: Exception) {
        }
    }

    companion object {
        /**
         * The action codes are distinct, and the when block in showItemMenu matches on them.
         */
        private const val CANCEL_TOP_ACTION = 4
        private const val SET_TOP_ACTION = 3
        private const val MARK_READ_ACTION = 2
        private const val DELETE_ACTION = 1

        //删除全部会话
        private const val DELETE_ALL_ACTION = 5

        /**
         * The same key is written in newInstance and read in initData.
         */
        private const val EXTRA_ANCHOR = "extra_anchor"

        @JvmStatic
        @JvmOverloads
        fun newInstance(anchor: RongModel? = null): IntimacyListFragment {
            val fragment = IntimacyListFragment()
            val args = Bundle()
            // A null anchor is still written. initData then reads null and skips pinning.
            args.putParcelable(EXTRA_ANCHOR, anchor)
            fragment.arguments = args
            return fragment
        }
    }
}
