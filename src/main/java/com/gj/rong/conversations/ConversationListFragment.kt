/*
 * Shows the conversation list in a RecyclerView fed by a MultiTypeAdapter, with separate binders
 * for plaza entries, family square entries and RongModel conversations. Both view models are
 * scoped to the host activity, so other fragments of that activity share their state. initData
 * subscribes to the view model's item and change streams, disposed at ON_DESTROY, and observes
 * LiveData for opening conversations, room checks and unread scrolling. Clicks and long-press menu
 * choices go to the view models, whose results come back through those same streams; initAdapter
 * must run before initRecyclerView and initData, since both read the lateinit adapter.
 */
package com.gj.rong.conversations

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Gravity

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.launcher.ARouter
import com.orhanobut.logger.Logger
import com.lormedex.calridex.common.ui
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.config.AppPrefs
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.ui.dialog.BeautyItem
import com.gj.basemodule.ui.dialog.BeautyListDialog
import com.gj.basemodule.ui.dialog.MessageDialog2
import com.gj.rong.R
import com.gj.rong.activity.ChatSquareActivity
import com.gj.rong.activity.RongConversationActivity
import com.gj.rong.bean.RongModel
import com.gj.rong.conversations.itembinder.ChatSquareConversationItemBinder
import com.gj.rong.conversations.itembinder.FamilyConversationItemBinder
import com.gj.rong.conversations.itembinder.FamilySquareConversationItemBinder
import com.gj.rong.conversations.itembinder.NormalConversationItemBinder
import com.gj.rong.conversations.provider.OfficialConversationProvider
import com.gj.rong.conversations.provider.SystemConversationProvider
import com.gj.rong.conversations.viewmodel.ConversationListViewModel
import com.gj.rong.conversations.viewmodel.MessageViewModel
import com.gj.rong.room.RoomChatActivity
import com.gj.rong.room.model.RoomGroupInfo
import com.gj.rong.room.model.SimpleRoomData
import com.gj.rong.utils.SpannableUtils
import com.gj.basemodule.utils.TimeUtils
import com.gj.rong.widget.TopSmoothScroller
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.rong.imlib.model.Conversation
import kotlinx.android.synthetic.main.fragment_conversation_list.*
import me.drakeet.multitype.MultiTypeAdapter
import tv.zenlemex.core.util.FileUtils
import tv.zenlemex.core.util.ToastUtils

class ConversationListFragment : BaseKotlinFragment() {
    /**
     * Obtained from the activity's ViewModelProvider with NewInstanceFactory, so the view model
     * needs a no-argument constructor and the instance is shared with any other fragment of the
     * same activity that asks for it.
     */
    private val viewModel: ConversationListViewModel by lazy {
        ViewModelProvider(
            requireActivity(),
            ViewModelProvider.NewInstanceFactory()
        ).get(ConversationListViewModel::class.java)
    }
    /**
     * Shared through the activity as well; the menu and delete dialogs call it alongside viewModel
     * so that other screens of the activity see the same events.
     */
    private val actViewModel: MessageViewModel by lazy {
        ViewModelProvider(
            requireActivity(),
            ViewModelProvider.NewInstanceFactory()
        ).get(MessageViewModel::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_conversation_list
    }


    /**
     * Set only in initAdapter; touching it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var adapter: MultiTypeAdapter
    /**
     * Null by default; once set, openConversation passes clicks to it instead of starting
     * RongConversationActivity.
     */
    private var itemClickListener: ConversationItemClickListener? = null
    override fun initAdapter() {
        adapter = MultiTypeAdapter().apply {
            register(RoomGroupInfo.PlazaInfo::class.java, ChatSquareConversationItemBinder {
                openChatRoom(it)

            })
            register(RoomGroupInfo.FamilyInfo::class.java, FamilySquareConversationItemBinder {
                openFamilyDetail()
            })
            // The linker's return value is an index into the binders in to(...), so 0 is the
            // family binder and 1 the normal one; reordering them would swap which binder renders
            // groups. Family rows go through selectConversation, which asks for room info, while
            // normal rows go through dispatchClick.
            register(RongModel::class.java)
                .to(
                    FamilyConversationItemBinder(
                        clickListener = {
                            selectConversation(it)
                        },
                        longClickListener = {
                            showConversationMenu(it)
                        }),
                    NormalConversationItemBinder(
                        click = { dispatchClick(it) },
                        longClick = { showConversationMenu(it) })
                )
                .withLinker { _, rongModel ->
                    // group conversations use the family binder, all others the normal one
                    if (rongModel.conversation.conversationType == Conversation.ConversationType.GROUP) 0 else 1
                }
        }
    }

    override fun initRecyclerView() {
        recycleView.layoutManager = LinearLayoutManager(requireContext())
        recycleView.adapter = adapter
        // With no item animator, the notifyItem calls from adapterDataChange redraw rows at once
        // instead of animating them; fixed size means content changes do not re-measure the
        // RecyclerView itself.
        recycleView.itemAnimator = null
        recycleView.setHasFixedSize(true)
    }

    override fun initRefreshListeners() {
        // Pull-to-refresh passes true and load-more passes false; which finish call ends the
        // spinner is decided later by data.isRefresh in the items stream.
        refreshLayout.setOnRefreshListener {
            viewModel.updateListEnabled(true)
        }
        refreshLayout.setOnLoadmoreListener {
            viewModel.updateListEnabled(false)
        }
    }

    override fun initData(bundle: Bundle?) {
        // The safe cast makes a missing or non-RongModel argument null, in which case clearHistory
        // is skipped.
        val anchor = arguments?.getParcelable<Parcelable>(EXTRA_ANCHOR) as? RongModel
        anchor?.let {
            viewModel.clearHistory(it)
        }
        val owner = this@ConversationListFragment
        // Each emission replaces the whole item list; a refresh result also updates the
        // empty/content status and ends the refresh spinner with a 0 ms delay, while any other
        // result only ends load-more.
        viewModel.items.observeOn(ui)
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner, Lifecycle.Event.ON_DESTROY)))
            .subscribe { data ->

                adapter.items = data.items
                adapter.notifyDataSetChanged()
                if (data.isRefresh) {
                    updateLoadingState()
                    refreshLayout.finishRefresh(0)
                } else {
                    refreshLayout.finishLoadmore(0)
                }
            }

        // Finer-grained updates carry only a change kind and a position, so they rely on
        // adapter.items already holding the changed list when they arrive.
        viewModel.adapterDataChange.observeOn(ui)
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner, Lifecycle.Event.ON_DESTROY)))
            .subscribe {
                updateLoadingState()
                when (it.changer) {
                    Changer.ALL -> adapter.notifyDataSetChanged()

                    Changer.INSERT -> {
                        adapter.notifyItemInserted(it.position)
                    }
                    Changer.CHANGE -> {
                        adapter.notifyItemChanged(it.position)
                    }
                    Changer.REMOVE -> {
                        adapter.notifyItemRemoved(it.position)

                    }
                }
            }

        // A conversation pushed by the view model is opened the same way as a tapped one.
        viewModel.rongModel.observe(owner) { rongModel ->
            openConversation(rongModel)
        }
        // When navigation is allowed but no room data came with it, nothing happens; when it is
        // not allowed, the error text is shown in a single-button centred dialog.
        viewModel.conversationState.observe(owner) {
            if (it.canNavigateToRoom) {
                val conversation = it.conversation
                val simpleRoomData = it.roomInfo
                if (simpleRoomData == null) {
                    return@observe
                }
                openRoom(conversation, simpleRoomData)
            } else {
                val message = SpannableUtils.getSpannableString(context, it.errorMessage, null, null)
                MessageDialog2.Builder(requireContext()).setMessage(message)
                    .setMessageGravity(Gravity.CENTER)
                    .setPositiveText(R.string.i_know)
                    .setSinglePositiveButton(true)
                    .setPositiveListener { }.create().show()
            }
        }

        // The emitted value is used as the adapter position that the smooth scroller moves to.
        viewModel.unreadCount.observe(owner) { it ->
            val linearSmoothScroller = TopSmoothScroller(requireContext())
            linearSmoothScroller.targetPosition = it
            this.recycleView.layoutManager?.startSmoothScroll(linearSmoothScroller)
        }
    }

    /**
     * Chooses one loading-pager status for an empty list and another for a non-empty one; it runs
     * after each refresh result and each fine-grained change.
     */
    private fun updateLoadingState() {
        if (adapter.items.isEmpty()) {
            loadingPager.setStatus(1)
        } else {
            loadingPager.setStatus(3)
        }
    }

    /**
     * The conversation is marked opened in the view model before RoomChatActivity is launched.
     */
    private fun openRoom(conversation: Conversation, simpleRoomData: SimpleRoomData) {
        viewModel.openConversation(conversation)
        RoomChatActivity.launch(requireActivity(), conversation, simpleRoomData)
    }

    /**
     * A conversation with no userInfo is ignored; for every other conversation, private or not,
     * the result is a call to openConversation.
     */
    private fun dispatchClick(rongModel: RongModel) {
        rongModel.userInfo ?: return

        val realType = rongModel.conversation.conversationType
        if (realType != Conversation.ConversationType.PRIVATE) {
            openConversation(rongModel)
            return
        }

        openConversation(rongModel)
    }


    /**
     * viewModel.openConversation runs first on both paths, whether a listener handles the click or
     * the activity is started.
     */
    private fun openConversation(rongModel: RongModel) {
        Logger.d("进入时的会话对象：${rongModel.conversation.toString()},时间 sentTime：${TimeUtils.formatTime(rongModel.conversation.sentTime, ToastUtils.getContext())}, receivedTime: ${TimeUtils.formatTime(rongModel.conversation.receivedTime, ToastUtils.getContext())}")
        val listener = itemClickListener
        viewModel.openConversation(rongModel.conversation)
        // A registered ConversationItemClickListener takes over the click; otherwise the conversation activity is
        // started for a result with request code 0.
        if (listener != null) {
            listener.onItemClick(rongModel)
        } else {
            RongConversationActivity.startForResult(this, rongModel, 0)
        }
    }

    /**
     * Builds the long-press menu from the conversation's state. For example, an unpinned private
     * chat that is neither official nor system gets four entries: set top, delete, delete all and
     * mark all read. A group whose hideFamilyNotify is 1 gets set top, cancel undisturb and mark
     * all read. The mark-read entry's enabled flag is taken from viewModel.isLoading.
     */
    private fun showConversationMenu(rongModel: RongModel) {
        val conversation = rongModel.conversation
        val actionItems = ArrayList<BeautyItem>()
        val enableReadAll = viewModel.isLoading

        // Official and system conversations are offered no pin or unpin entry.
        if (conversation.targetId != OfficialConversationProvider.targetId && conversation.targetId != SystemConversationProvider.targetId) {
            if (conversation.isTop) {
                actionItems.add(
                    BeautyItem(
                        getString(R.string.cancel_top_conversation),
                        true,
                        MENU_CANCEL_TOP
                    )
                )
            } else {
                actionItems.add(
                    BeautyItem(
                        getString(R.string.set_top_conversation),
                        true,
                        MENU_SET_TOP
                    )
                )
            }
        }
        if (conversation.conversationType != Conversation.ConversationType.GROUP) {
            actionItems.add(
                BeautyItem(
                    getString(R.string.delete_conversation),
                    true,
                    MENU_DELETE
                )
            )
        } else {
            // A flag of 1 offers the cancel label and any other value offers the set label; both
            // choices end in the same setDisturbed call.
            if (UserInfoConfig.getInstance().hideFamilyNotify == 1) {
                actionItems.add(
                    BeautyItem(
                        getString(R.string.family_conversation_cancel_undisturb),
                        true,
                        MENU_CANCEL_UNDISTURB
                    )
                )
            } else {
                actionItems.add(
                    BeautyItem(
                        getString(R.string.family_conversation_set_undisturb),
                        true,
                        MENU_SET_UNDISTURB
                    )
                )
            }
        }

        // Delete-all is offered only for conversations that are neither pinned nor groups.
        if (!conversation.isTop && conversation.conversationType != Conversation.ConversationType.GROUP) {
            actionItems.add(
                BeautyItem(
                    getString(R.string.converstaion_delete_all),
                    true,
                    MENU_DELETE_ALL
                )
            )
        }
        actionItems.add(
            BeautyItem(
                getString(R.string.mark_all_conversation_readed),
                enableReadAll,
                MENU_MARK_READ
            )
        )

        BeautyListDialog.Builder(requireContext())
            .setTitle(rongModel.userInfo?.nickname ?: "")
            .setItems(actionItems)
            .setListener(object : BeautyListDialog.ItemClickListener {
                override fun onItemClick(index: Int) {
                    // Dispatch is by the item's type rather than its index, because positions
                    // shift with whichever entries were added above.
                    when (actionItems[index].type) {
                        MENU_DELETE -> confirmDeleteConversation(rongModel)
                        MENU_MARK_READ -> {
                            viewModel.refresh()
                            actViewModel.notifyCancel()
                        }
                        MENU_SET_TOP -> viewModel.setTop(rongModel, true)
                        MENU_CANCEL_TOP -> viewModel.setTop(rongModel, false)
                        MENU_DELETE_ALL -> confirmDeleteAllMessages()
                        MENU_SET_UNDISTURB -> viewModel.setDisturbed(rongModel)
                        MENU_CANCEL_UNDISTURB -> viewModel.setDisturbed(rongModel)
                    }
                }
            }).build().show()
    }

    /**
     * Joins three strings into one message and colours the middle part differently from the outer
     * two. For parts of length 4, 6 and 5, the spans cover 0–4, 4–10 and 10–15.
     */
    private fun confirmDeleteAllMessages() {
        val clearAllMessage1 = ToastUtils.getString(R.string.conversation_delete_msg_1)
        val clearAllMessage2 = ToastUtils.getString(R.string.conversation_delete_msg_2)
        val clearAllMessage3 = ToastUtils.getString(R.string.conversation_delete_msg_3)
        val clearAllMessage = "${clearAllMessage1}${clearAllMessage2}${clearAllMessage3}"
        val message: CharSequence = clearAllMessage
        val spannableStringBuilder = SpannableStringBuilder(message)
        spannableStringBuilder.setSpan(
            ForegroundColorSpan(ToastUtils.getColor(R.color.a_bg_color_333333)),
            0,
            clearAllMessage1.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableStringBuilder.setSpan(
            ForegroundColorSpan(ToastUtils.getColor(R.color.color_FF7166F9)),
            clearAllMessage1.length,
            clearAllMessage1.length + clearAllMessage2.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableStringBuilder.setSpan(
            ForegroundColorSpan(ToastUtils.getColor(R.color.a_bg_color_333333)),
            clearAllMessage1.length + clearAllMessage2.length,
            clearAllMessage.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        MessageDialog2.Builder(mActivity)
            .setMessage(spannableStringBuilder)
            .setPositiveText(R.string.im_delete)
            .setNegativeText(R.string.cancel)
            .setPositiveListener {
                // On confirmation the view models are told to reload, the message_audio file in
                // the app's file directory is deleted, and the stored ban notices are cleared.
                viewModel.refreshAll()
                actViewModel.notifyRecordStart()

                FileUtils.deleteFile(ToastUtils.getContext().getFileStreamPath("message_audio"))
                AppPrefs.getInstance().clearBanNotice("")
            }.create().show()
    }

    /**
     * The positive button is labelled cancel and the negative one delete, so the removal runs in
     * the negative listener; activity!! throws if the fragment is detached.
     */
    private fun confirmDeleteConversation(rongModel: RongModel) {
        val dialog = MessageDialog2.Builder(activity!!)
            .setTitle(R.string.im_delete_conversation_confirm)
            .setPositiveText(R.string.cancel)
            .setNegativeText(R.string.im_delete)
            .setNegativeListener {
                viewModel.removeConversation(rongModel)
                actViewModel.postRongModel(rongModel)

            }.create()
        dialog.show()
    }

    /**
     * Taps within 200 ms of the previous one are dropped. Group taps do not open a chat directly;
     * they ask the view model for room info.
     */
    private fun selectConversation(rongModel: RongModel) {
        if (ToastUtils.isFastDoubleClick(200)) {
            return
        }
        viewModel.queryRoomInfo(rongModel)
    }

    /**
     * An empty onlyOneRoomId opens the chat square list; otherwise the single room is opened
     * directly, and the apply block skips this if the fragment has no activity.
     */
    private fun openChatRoom(item: RoomGroupInfo.PlazaInfo) {
        if (ToastUtils.isFastDoubleClick(200)) {
            return
        }
        if (TextUtils.isEmpty(item.onlyOneRoomId)) {
            val intent = Intent(requireContext(), ChatSquareActivity::class.java)
            requireContext().startActivity(intent)
        } else {
            activity?.apply {
                RoomChatActivity.startByRoomId(requireActivity(), item.onlyOneRoomId, true)
            }
        }
    }

    /**
     * A user whose fid is empty or "0" is sent to the family square; otherwise the family detail
     * page is opened with that fid under FID_KEY.
     */
    private fun openFamilyDetail() {
        if (ToastUtils.isFastDoubleClick(200)) {
            return
        }
        if (TextUtils.isEmpty(UserInfoConfig.getInstance().fid) || UserInfoConfig.getInstance().fid == "0") {
            ARouter.getInstance().build("/chat/FamilySquareActivity")
                .navigation()
        } else {
            ARouter.getInstance().build("/chat/FamilyDetailActivity")
                .withString(
                    "FID_KEY",
                    UserInfoConfig.getInstance().fid
                )
                .navigation()
        }
    }

    /**
     * Any exception from the view model call is swallowed, so callers never see a failure.
     */
    fun jumpToLatestUnread() {
        try {
            Logger.i("找到 latest 未读消息")
            viewModel.observeUnreadCount()
        } catch (ignored: Exception) {
        }
    }

    /**
     * Returns whatever autoRefresh yields on success, or Unit if anything throws; the list is
     * scrolled to the top before the refresh is requested.
     */
    fun refreshList(): Any {
        return try {
            Logger.i("重新加载会话列表")
            recycleView.scrollToPosition(0)
            refreshLayout.autoRefresh()
        } catch (ignored: Exception) {
            Unit
        }
    }

    /**
     * Replaces any earlier listener; no method here sets it back to null.
     */
    fun setOnItemClickListener(listener: ConversationItemClickListener) {
        itemClickListener = listener
    }

    /**
     * Asks the view model for the next page, swallowing any exception like the other public entry
     * points.
     */
    fun refreshData() {
        try {
            viewModel.loadMore()
        } catch (ignored: Exception) {
        }
    }

    /**
     * The menu codes must stay distinct, since the menu's click handler tells the actions apart
     * only by these values.
     */
    companion object {
        const val EXTRA_ANCHOR = "extra_anchor"
        private const val MENU_DELETE = 1
        private const val MENU_MARK_READ = 2
        private const val MENU_SET_TOP = 3
        private const val MENU_CANCEL_TOP = 4
        private const val MENU_DELETE_ALL = 5
        private const val MENU_SET_UNDISTURB = 6
        private const val MENU_CANCEL_UNDISTURB = 7

        /**
         * JvmOverloads gives Java callers a no-argument overload; a null anchor is still stored,
         * and initData then skips clearHistory.
         */
        @JvmStatic
        @JvmOverloads
        fun newInstance(
            anchor: RongModel? = null,
        ): ConversationListFragment {
            val args = Bundle()
            args.putParcelable(EXTRA_ANCHOR, anchor)
            val fragment = ConversationListFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
