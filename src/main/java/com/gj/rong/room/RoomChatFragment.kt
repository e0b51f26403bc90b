/*
 * Chat room screen: it lists the room's messages, takes text, emoji, GIF, mention and pinned
 * ("top") input, and hosts child fragments for user-join notices, gift playback and the gift
 * picker. The shared RoomViewModel is fetched from the activity. Its LiveData fills a
 * MultiTypeAdapter, and both message binders get the same list. New messages reach the view model
 * from EventBus events and from the RoomMsgManager listener; the input widgets and dialogs call
 * back into the view model to send, resend, mention or moderate. The float scrollOffset records
 * how far the user has dragged the list since it was last pinned to the bottom. The view model
 * calls this fragment's scroll helpers; on each list update, auto-scroll to the newest message
 * happens only while the fragment is resumed and that offset is under 200. The ivGif selection and
 * the isGifMode flag together decide whether the input field is in GIF search mode.
 */
package com.gj.rong.room

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.InputFilter
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.appcompat.widget.ListPopupWindow
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil
import cn.dreamtobe.kpswitch.util.KeyboardUtil
import cn.lormedex.calridex.ui.helper.UploadAvatarNavigator
import com.alibaba.android.arouter.launcher.ARouter
import com.valbedor.mobilepayment.utils.Utils
import com.lormedex.calridex.event.FamilySignEvent
import com.lormedex.calridex.live.model.LiveGift
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.common.Constants
import com.gj.basemodule.common.RxBus
import com.gj.basemodule.db.model.ChatMessageEntity
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.observer.BaseObserver
import com.gj.basemodule.route.service.ChatNormalService
import com.gj.basemodule.ui.KeyboardObserver
import com.gj.basemodule.ui.LiveStatusHelper
import com.gj.basemodule.ui.dialog.MessageDialog2
import com.gj.basemodule.utils.FragmentUtils
import com.gj.rong.R
import com.gj.rong.activity.RongConversationActivity
import com.gj.rong.chat.ChatListCache
import com.gj.rong.emoji.EmojiParser
import com.gj.rong.emoji.FaceHelper
import com.gj.rong.event.ConnectEvent
import com.gj.rong.event.RongCloudNewMsgEvent
import com.gj.rong.event.CountEvent
import com.gj.rong.event.UserClickEvent
import com.gj.rong.gift.ChatRoomGiftPlayFragment
import com.gj.rong.gift.GiftBottomSheetFragment
import com.gj.rong.gift.RoomGiftBottomSheetFragment
import com.gj.rong.itembinder.GifItemBinder
import com.gj.rong.model.ChatActivityBean
import com.gj.rong.model.ImageFileInfo
import com.gj.rong.observer.NetworkObserver
import com.gj.rong.room.mention.AtUserInputHelper
import com.gj.rong.room.mention.MentionSpan
import com.gj.rong.widget.TopSmoothScroller
import com.gj.rong.room.itembinder.MeMsgAdapter
import com.gj.rong.room.itembinder.RoomMeMsgHolder
import com.gj.rong.room.itembinder.RoomMessageHolderBase
import com.gj.rong.room.itembinder.RoomNotifyMessageBinder
import com.gj.rong.room.itembinder.OtherMsgAdapter
import com.zenlemex.chatapp.model.FamilyLiveShare
import com.gj.rong.room.message.RedPackageInfo
import com.gj.rong.room.message.SimpleUserInfo
import com.gj.rong.room.model.BanStatus
import com.gj.rong.room.model.RoomMember
import com.gj.rong.widget.ChatActivityLayout
import com.gj.rong.widget.RoomUserActionDialog
import com.zenlemex.chatpay.common.ui.RechargeDialogManager
import com.zenlemex.login.model.MFConfig
import com.jakewharton.rxbinding2.widget.RxTextView
import com.uber.autodispose.android.lifecycle.autoDispose
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.message.InformationNotificationMessage
import kotlinx.android.synthetic.main.fragment_room_chat.*
import me.drakeet.multitype.MultiTypeAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tv.zenlemex.core.log.LogUtils
import tv.zenlemex.core.network.exception.ApiException
import tv.zenlemex.core.network.response.BaseResponse
import tv.zenlemex.core.util.UIUtils
import java.util.concurrent.TimeUnit

class RoomChatFragment : BaseKotlinFragment(), RoomMsgManager.NewMsgListener, RoomMeMsgHolder.ErrorIconClickListener,
        RoomMessageHolderBase.OnMessageActionListener, RoomNotifyMessageBinder.NotifyClickListener {
    internal val scroller by lazy {
        TopSmoothScroller(context)
    }
    private var giftFragment: RoomGiftBottomSheetFragment? = null

    /**
     * Reuses a UserJoinFragment already held by the child manager, for example after recreation,
     * so the container never gets a second copy.
     */
    private fun addUserEnterFragment() {
        var enterFragment = childFragmentManager.findFragmentById(R.id.flRoomUserEnter)
        if (enterFragment == null || enterFragment !is UserJoinFragment) {
            enterFragment = UserJoinFragment()
            FragmentUtils.addFragments(childFragmentManager, enterFragment, R.id.flRoomUserEnter)
        }
    }

    /**
     * Returns true to consume Back when the emoji or keyboard panel or the gift panel is open, in
     * that order. Otherwise it saves a draft and returns false so the activity handles Back.
     */
    override fun onBackPressed(): Boolean {
        if (panel_root.visibility == View.VISIBLE) {
            KPSwitchConflictUtil.hidePanelAndKeyboard(panel_root)
            return true
        } else if (giftFragment != null && giftFragment!!.isPanelVisible()) {
            giftFragment!!.hidePanel()
            return true
        } else {
            // Mention text is stripped from the saved draft; for example, a trimmed input of "@Ann
            // hi" is saved as " hi", since replacing the mention leaves the space that followed
            // it.
            var content = edtInput.text.toString().trim()
            val atSpans: Array<MentionSpan> = edtInput.text.getSpans(0, edtInput.text.length, MentionSpan::class.java)
            if (atSpans.isNotEmpty()) {
                atSpans.forEach {
                    content = content.replace("@" + it.getUserName(), "")
                }
            }
            viewModel.saveDraft(content)
            return false
        }
    }

    /**
     * Makes sure only the first CountEvent, which is sticky and so may arrive right at
     * registration, sets the unread icon; later counts are ignored.
     */
    private var unreadChecked: Boolean = false
    private lateinit var rechargeHelper: RechargeDialogManager

    override fun getLayoutId(): Int {
        return R.layout.fragment_room_chat
    }

    /**
     * Builds the GIF strip and the message list adapters, registers for EventBus and attaches the
     * child fragments. The room type comes from the arguments and defaults to 2 when it is
     * missing.
     */
    override fun initWidgets() {
        val roomType = arguments?.getInt("extra_room_type", 2) ?: 2
        rechargeHelper = RechargeDialogManager()
        // The family sign icon shows only in a large room that is not locked.
        if (RoomMsgManager.getInstance().isLargeRoom()) {
            if (RoomMsgManager.getInstance().isLocked()) {
                ivFamilySign.visibility = View.GONE
            } else {
                ivFamilySign.visibility = View.VISIBLE
            }
        } else {
            ivFamilySign.visibility = View.GONE
        }
        // Registration is guarded because EventBus throws on a second register of the same
        // subscriber; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        AtUserInputHelper.bind(edtInput)

        gifAdapter = MultiTypeAdapter()
        mFaceHelper = FaceHelper(mActivity as Context, panel_emoji)
        gifAdapter.register(ImageFileInfo::class.java,
                GifItemBinder(object : GifItemBinder.OnGifClickListener {
                    override fun onItemClick(gif: ImageFileInfo?) {
                        sendGif(gif)
                    }
                })
        )
        gifRecyclerView.addItemDecoration(GifItemDecoration())
        gifRecyclerView.itemAnimator = null
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        gifRecyclerView.layoutManager = layoutManager
        gifRecyclerView.adapter = gifAdapter

        meMsgBinder = MeMsgAdapter(this, this, roomType, mActivity)
        otherMsgBinder = OtherMsgAdapter(this, roomType, mActivity)
        msgAdapter = MultiTypeAdapter()
        // One Message class maps to three binders: information notifications go to the notify
        // binder, messages this user sent go to the "me" binder, and everything else goes to the
        // "other" binder.
        msgAdapter.register(Message::class.java)
                .to(meMsgBinder, otherMsgBinder, RoomNotifyMessageBinder(this))
                .withClassLinker { _, message ->
                    when {
                        message.content is InformationNotificationMessage -> RoomNotifyMessageBinder::class.java
                        message.messageDirection == Message.MessageDirection.SEND -> MeMsgAdapter::class.java
                        else -> OtherMsgAdapter::class.java
                    }
                }
        msgLayoutManager = LinearLayoutManager(context)
        recyclerView.layoutManager = msgLayoutManager
        recyclerView.adapter = msgAdapter
        recyclerView.itemAnimator = null
        addUserEnterFragment()
        addGiftFragments()
        initEmpty()
    }

    override fun onResume() {
        super.onResume()
        isResumed = true
    }

    override fun onPause() {
        super.onPause()
        isResumed = false
    }

    override fun onStart() {
        super.onStart()
        viewModel.onPageStart()
    }

    /**
     * Detaches from the message manager and EventBus, which were attached in initListeners and
     * initWidgets.
     */
    override fun onDestroy() {
        super.onDestroy()
        RoomMsgManager.getInstance().removeNewMsgListener(this)
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: RongCloudNewMsgEvent) {
        viewModel.onNewMessage(event.message)

        event.message?.apply {
            if (!TextUtils.isEmpty(targetId)) {
                com.orhanobut.logger.Logger.d("收到新会话了$targetId")
                if (!TextUtils.equals(conversation?.targetId, targetId)) {
                    ivUnreadChat.visibility = View.VISIBLE
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: ConnectEvent) {
        if (msgAdapter.itemCount == 0) {
            viewModel.loadMessages(true, true)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEventMainThread(event: CountEvent) {
        com.orhanobut.logger.Logger.d("" + event.count)
        if (!unreadChecked) {
            ivUnreadChat.visibility = if (event.count > 0) View.VISIBLE else View.GONE
            unreadChecked = true
        }
    }

    /**
     * The conversation is read from the saved state bundle; if that bundle is null the
     * conversation stays null, and loadDraft and the draft filter then do nothing.
     */
    override fun observeData(savedInstanceState: Bundle?) {
        super.observeData(savedInstanceState)
        conversation = savedInstanceState?.getParcelable<Parcelable>("extra_conversation") as Conversation?

        viewModel = ViewModelProvider(requireActivity())[RoomViewModel::class.java]
        viewModel.setConversation(conversation)
        viewModel.loadMessages(true, true)
        // Replaces every list entry equal to the updated message and refreshes just those rows, so
        // status changes such as send results need no full reload.
        viewModel.updatedMessage.observe(this, Observer { message ->
            val items = msgAdapter.items as MutableList<Message>
            for ((index, msg) in items.withIndex()) {
                if (msg == message) {
                    items[index] = message
                    msgAdapter.notifyItemChanged(index)
                }
            }
        })
        // A full list delivery also ends pull-to-refresh. Both binders get the list before the
        // adapter does, so their per-row lookups match what is shown.
        viewModel.messageListLiveData.observe(this, Observer {
            refreshLayout.isRefreshing = false
            meMsgBinder.setMessages(it)
            otherMsgBinder.setMessages(it)
            msgAdapter.items = it
            msgAdapter.notifyDataSetChanged()
            // Jumps to the newest message only if the user has not dragged the list 200 or more
            // pixels away (see shouldAutoScroll).
            if (shouldAutoScroll()) {
                scrollToLatest()
            }
        })
        viewModel.showUploadAvatar.observe(this, Observer {
            val ctx = context ?: return@Observer
            // Reads the LiveData's current value rather than the emitted one, and shows the upload
            // prompt only when that text is non-empty.
            if (!viewModel.showUploadAvatar.value.isNullOrEmpty()) {
                MessageDialog2.Builder(ctx)
                        .setMessage(viewModel.showUploadAvatar.value!!)
                        .setNegativeText(R.string.give_up)
                        .setPositiveText(R.string.upload_now)
                        .setPositiveClickListener(View.OnClickListener { v -> UploadAvatarNavigator.start(v.context) })
                        .setCancelable(true)
                        .create()
                        .show()
            }
        })

        viewModel.jumpUploadAvatar.observe(this, Observer {
            UploadAvatarNavigator.start(context)
        })

        // A true value loads the recharge list with an extra argument of 1; false opens the plain
        // recharge flow.
        viewModel.showRecharge.observe(this, Observer {
            if (it) {
                (context as? BaseMFragmentActivity)?.let { activity ->
                    rechargeHelper.observeRechargeList(activity, 1)
                }
            } else {
                openRecharge()
            }
        })

        viewModel.balanceNotEnough.observe(this, Observer { tip ->
            (context as? BaseMFragmentActivity)?.let { activity ->
                rechargeHelper.showNoCoinDialog(activity)
            }
        })

        viewModel.refreshFinish.observe(this, Observer {
            refreshLayout.isRefreshing = false
        })

        viewModel.showAtMe.observe(this, Observer {
            if (it) {
                tvAtMe.visibility = View.VISIBLE
            } else {
                tvAtMe.visibility = View.GONE
            }
        })
        tvTitle.text = conversation?.conversationTitle
        // Opens the online member list in mode 1 with a last argument of 0; nothing happens while
        // the room id is unknown.
        tvOnlinePerson.setOnClickListener {
            viewModel.roomId?.let { roomId ->
                RoomOnlineActivity.start(this@RoomChatFragment, roomId, 1, 0)
            }
        }

        viewModel.roomClosed.observe(this, Observer {
            onRoomClosed(viewModel.roomId)
        })

        // User taps posted on RxBus from other views are handled like taps on a message avatar,
        // and the subscription ends on ON_DESTROY. Errors are swallowed so the stream stays alive.
        RxBus.getInstance().toObservable(UserClickEvent::class.java)
                .autoDispose(this, Lifecycle.Event.ON_DESTROY)
                .subscribe(Consumer {
                    onUserClick(it.uid, it.nickName, it.familyId)
                }, Consumer<Throwable> {
                })

        observeChatActivities()
        loadDraft()
    }

    /**
     * Like addUserEnterFragment, this reuses fragments the child manager already holds. The gift
     * listener is attached on every call, so a restored gift fragment is rewired as well.
     */
    private fun addGiftFragments() {
        val giftPlayFragment = childFragmentManager.findFragmentById(R.id.flRoomGiftPlay)
        if (giftPlayFragment !is ChatRoomGiftPlayFragment) {
            FragmentUtils.addFragments(childFragmentManager, ChatRoomGiftPlayFragment.create(), R.id.flRoomGiftPlay)
        }
        giftFragment = childFragmentManager.findFragmentById(R.id.flGift) as? RoomGiftBottomSheetFragment
        if (giftFragment == null) {
            giftFragment = RoomGiftBottomSheetFragment()
            FragmentUtils.addFragments(childFragmentManager, giftFragment!!, R.id.flGift)
        }
        giftFragment?.setGiftListener(object : GiftBottomSheetFragment.OnGiftListener {
            override fun onSendGift(gift: LiveGift?, count: String?) {
                // A gift needs both a gift and a count plus a chosen receiver; otherwise it toasts
                // and sends nothing. Resetting scrollOffset lets the resulting message auto-scroll
                // into view.
                if (gift != null && count != null) {
                    val toUser = giftFragment?.receiver
                    if (toUser == null) {
                        UIUtils.showToast(R.string.choose_gift_receiver)
                        return
                    }
                    scrollOffset = 0f
                    viewModel.sendGift(gift, count, toUser)
                }
            }

            override fun onBalanceRefresh() {
                viewModel.refreshBalance()
            }

            override fun onRechargeClick() {
                showOpenRechargeWithAmount()
            }

        })
    }

    override fun initListeners() {
        ivFamilySign.setOnClickListener {
            leaveFamily()
        }
        ivGift.setOnClickListener {
            hideGiftPanel()
        }
        // Toggling pinned mode changes the length limits on send and the input hint.
        ivSwitchTop.setOnClickListener {
            ivSwitchTop.isSelected = ivSwitchTop.isSelected.not()
            isTopMode = ivSwitchTop.isSelected
            updateInputHint()
        }
        btnSend.setOnClickListener {
            // The length checks use the trimmed text, but the raw Editable is sent so mention
            // spans reach the view model.
            if (TextUtils.isEmpty(getTrimmedInput())) {
                UIUtils.showToast(R.string.rong_empty_send_message)
                return@setOnClickListener
            }
            val atSpans: Array<MentionSpan> = edtInput.text.getSpans(0, edtInput.text.length, MentionSpan::class.java)
            var jump = false
            // When the last mention span ends one character before the end of the text, usually
            // the space appended after a mention, the pinned limit is 60 characters instead of 50.
            // For example, "hi @Ann " of length 8 with the span ending at 7 allows up to 60.
            if (atSpans.isNotEmpty() && edtInput.text.getSpanEnd(atSpans[atSpans.size - 1]) == edtInput.text.length - 1) {
                jump = true

                if (isTopMode) {
                    if (getTrimmedInput().length > 60) {
                        UIUtils.showToast(R.string.top_msg_can_not_more)
                        return@setOnClickListener
                    }
                }
            }
            if (!jump) {
                if (isTopMode) {
                    if (getTrimmedInput().length > 50) {
                        UIUtils.showToast(R.string.top_msg_can_not_more)
                        return@setOnClickListener
                    }
                }
            }

            viewModel.sendText(edtInput.text, isTopMode)
            edtInput.setText("")
        }

        ivBack.setOnClickListener {
            activity?.onBackPressed()
        }
        ivGif.setOnClickListener {
            if (ivGif.isSelected) {
                hideSendAnimation()
            } else {
                enterGifMode()
            }
            updateInputHint()
        }
        ivPic.setOnClickListener {
            // Fast double taps are dropped so the picker or red-package flow is not opened twice.
            if (UIUtils.isFastDoubleClick()) {
                return@setOnClickListener
            }
            activity?.let {
                viewModel.pickPicture(it)
            }
        }

        ivRedPackage.setOnClickListener {
            if (UIUtils.isFastDoubleClick()) {
                return@setOnClickListener
            }
            viewModel.sendRedPackage(activity as BaseMFragmentActivity)
        }

        refreshLayout.setOnRefreshListener {
            viewModel.loadMessages(false)
        }

        RoomMsgManager.getInstance().addNewMsgListener(this)
        // When scrolling stops with the last row visible, scrollOffset is cleared, so the user
        // reading the bottom gets auto-scroll again.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val layoutManager = recyclerView.layoutManager
                    if (layoutManager is LinearLayoutManager) {
                        LogUtils.info(logTag, "LastVisibleItemPosition is : ${layoutManager.findLastVisibleItemPosition()} adapter.itemCount : ${msgAdapter.itemCount}")
                    }
                    if (layoutManager is LinearLayoutManager && layoutManager.findLastVisibleItemPosition() == msgAdapter.itemCount - 1) {
                        scrollOffset = 0f
                    }
                }
            }
        })
        tvAtMe.setOnClickListener {
            tvAtMe.visibility = View.GONE
            scrollToLatest()
        }

        tvGifClear.setOnClickListener {
            hideSendAnimation()
        }

        // The touch handler tracks vertical drag since the last reset in scrollOffset. Once a
        // gesture moves more than 50 px from where it started, it hides the keyboard, the panels
        // and the GIF strip once per gesture. Lifting the finger always hides them. It returns
        // false so the RecyclerView still scrolls.
        recyclerView.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                touchStartY = event.y
                touchLastY = event.y
                touchHandled = false
            }
            if (event.action == MotionEvent.ACTION_MOVE) {
                // The distance is added as signed deltas, so dragging down 150 then up 80 leaves
                // 70, which still permits auto-scroll.
                scrollOffset += event.y - touchLastY
                touchLastY = event.y
                if ((Math.abs(event.y - touchStartY) > 50) && !touchHandled) {
                    KeyboardUtil.hideKeyboard(edtInput)
                    KPSwitchConflictUtil.hidePanelAndKeyboard(panel_root)

                    touchHandled = true
                    gifRecyclerView.visibility = View.GONE
                    if (ivGif.isSelected) {
                        hideSendAnimation()
                    }
                }
            } else if (event.action == MotionEvent.ACTION_UP) {
                KeyboardUtil.hideKeyboard(edtInput)
                KPSwitchConflictUtil.hidePanelAndKeyboard(panel_root)
                gifRecyclerView.visibility = View.GONE
                if (ivGif.isSelected) {
                    hideSendAnimation()
                }
            }
            false
        }

        // When the soft keyboard appears, the list smooth-scrolls to the newest message so it is
        // not hidden behind the input area.
        KeyboardUtil.attach(mActivity, panel_root, object : KeyboardUtil.OnKeyboardShowingListener {
            override fun onKeyboardShowing(isShowing: Boolean) {
                LogUtils.info(logTag, "$isShowing")
                if (isShowing) smoothScrollToLatest()
            }
        })
        // Links the emoji panel and the keyboard so only one shows at a time. Opening the emoji
        // panel scrolls to the latest message.
        KPSwitchConflictUtil.attach(panel_root, edtInput, object : KPSwitchConflictUtil.SwitchClickListener {
            override fun onClickSwitch(view: View, switchToPanel: Boolean) {
                Log.e(logTag, "switchToPanel:$switchToPanel" + "view:" + view)
                if (switchToPanel && view == ivEmoji) {
                    smoothScrollToLatest()
                }

                scrollOnSwitch(1, switchToPanel, view)
            }
        }, KPSwitchConflictUtil.SubPanelAndTrigger(panel_emoji, ivEmoji))

        KeyboardObserver.observe(activity, object : KeyboardObserver.KeyboardListener {
            override fun onKeyboardShow(height: Int) {
                scrollOnSwitch(3, true, edtInput)
            }

            // Hiding the keyboard also leaves GIF mode, which restores the normal input limits.
            override fun onKeyboardHide(height: Int) {
                scrollOnSwitch(3, false, edtInput)
                if (ivGif.isSelected) {
                    hideSendAnimation()
                }
            }
        })

        mFaceHelper.setOnFaceListener(object : FaceHelper.OnFaceListener {
            override fun onEmojiClick(emoji: SpannableString) {
                edtInput.text.insert(edtInput.selectionStart, emoji)
            }

            // Deletes one character before the cursor. If that character is ']', it deletes back
            // to the nearest earlier '[' so a whole emoji code goes at once. For example, "hi[ok]"
            // with the cursor at 6 finds '[' at 2 and becomes "hi".
            override fun onDelete() {
                val selectionStart = edtInput.selectionStart
                val str = if (edtInput == null) "" else edtInput.text.toString()
                if (selectionStart > 0) {
                    val index = selectionStart - 1
                    if (index < str.length) {
                        val imojiStr = str.substring(index, selectionStart)
                        if ("]" == imojiStr) {
                            val tempStr = str.lastIndexOf("[", index)
                            if (tempStr >= 0) {
                                edtInput.text.delete(tempStr, selectionStart)
                                return
                            }
                        }
                        edtInput.text.delete(index, selectionStart)
                    }
                }
            }
        })

        // Starts with both the keyboard and the panel hidden.
        KPSwitchConflictUtil.hidePanelAndKeyboard(panel_root)

        // afterTextChanged clears mentionPending, so a pending flag set by loadDraft suppresses
        // only the next text change.
        edtInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                mentionPending = false
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                LogUtils.verbose("hhh", "${s} start:$start count:$count after$after")
            }

            override fun onTextChanged(s: CharSequence?, start: Int, end: Int, count: Int) {
                LogUtils.verbose("hhh", "${s} start:$start end:$end count:$count")
                LogUtils.verbose("hhh", "${edtInput.text}")
                // A single typed '@', outside GIF mode and not from a restored draft, opens the
                // member picker in mode 2 with request 1. The picker opens only when fewer than 10
                // mentions exist and the room id is known; otherwise a toast reports the limit.
                if (!ivGif.isSelected && count == 1 && s != null && s.isNotEmpty()) {
                    if (s[start] == '@' && !mentionPending) {
                        if (AtUserInputHelper.countMentions(edtInput.text) < 10) {
                            if (!viewModel.roomId.isNullOrEmpty()) {
                                RoomOnlineActivity.start(this@RoomChatFragment, viewModel.roomId!!, 2, 1)
                            }
                        } else {
                            UIUtils.showToast(R.string.one_msg_can_at_ten)
                        }
                    }
                }
            }
        })

        // GIF search as you type: each change waits one second of quiet and skips empty text, the
        // first restore of a saved draft and blocked characters. It then searches for the text,
        // and showGifList discards results whose key no longer matches the input.
        RxTextView.textChanges(edtInput)
                .debounce(1000L, TimeUnit.MILLISECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .filter {
                    !TextUtils.isEmpty(it)
                }.filter {
                    checkDraftFilter(it)
                }.filter { charSequence ->
                    !containsBlockedChar(charSequence.toString())
                }.map {
                    it.toString()
                }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .autoDispose(this, Lifecycle.Event.ON_DESTROY)
                .subscribe(Consumer<String> { key ->
                    viewModel.searchGif(key, false) { gifList, searchKey ->
                        showGifList(gifList, searchKey)
                    }
                })

        // Layout reaction to typing, after 50 ms of quiet. Empty text hides the send button and
        // the GIF strip; non-empty text shows the send button (except in GIF mode) and hides the
        // strip.
        RxTextView.textChanges(edtInput)
                .debounce(50L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .autoDispose(this, Lifecycle.Event.ON_DESTROY)
                .subscribe {
                    if (it.isEmpty()) {
                        if (ivGif.isSelected) {
                            // enterGifMode clears the text and sets isGifMode. That flag absorbs
                            // the resulting empty-text event once, so the strip its own search is
                            // about to show is not hidden.
                            if (isGifMode) {
                                isGifMode = false
                            } else {
                                gifRecyclerView.visibility = View.GONE
                            }
                        } else {
                            gifRecyclerView.visibility = View.GONE
                        }
                        hideInputAnimation()
                    } else {
                        if (btnSend.visibility == View.GONE && !ivGif.isSelected) {
                            showInputAnimation()
                        }
                        gifRecyclerView.visibility = View.GONE
                    }
                }
    }

    private fun openUploadAvatar() {
        UploadAvatarNavigator.start(context)
    }

    /**
     * Opens the gift panel and closes the keyboard and emoji panel so they do not overlap.
     */
    private fun hideGiftPanel() {
        giftFragment?.showPanel()
        KPSwitchConflictUtil.hidePanelAndKeyboard(panel_root)
    }

    /**
     * GIF mode makes the input single-line and caps it at 10 characters as a search box. It opens
     * the keyboard and runs a search with a null key.
     */
    private fun enterGifMode() {
        tvGifClear.visibility = View.VISIBLE

        isGifMode = true
        ivGif.isSelected = true
        edtInput.setText("")
        edtInput.setSingleLine(true)
        edtInput.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(10))
        KeyboardUtil.showKeyboard(edtInput)
        viewModel.searchGif(null, true) { gifList, key ->
            showGifList(gifList, key)
        }
        updateInputHint()
    }

    /**
     * Leaves GIF mode: it clears the text, restores multi-line input with a 10000-character cap
     * and hides the strip.
     */
    private fun hideSendAnimation() {
        tvGifClear.visibility = View.GONE
        isGifMode = false
        ivGif.isSelected = false
        edtInput.setText("")
        edtInput.setSingleLine(false)
        edtInput.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(10000))
        updateInputHint()

        gifRecyclerView.visibility = View.GONE
    }

    /**
     * Checks the text again, because it may have changed since the debounced event, and skips
     * hiding the send button if text is present.
     */
    private fun hideInputAnimation() {
        if (!TextUtils.isEmpty(edtInput.text)) {
            return
        }
        btnSend.post(HideInputAnimation(btnSend))
    }

    private fun showInputAnimation() {
        btnSend.post(ShowInputAnimation(btnSend))
    }

    /**
     * A null GIF is ignored; after sending, the input (the search key) is cleared.
     */
    private fun sendGif(gif: ImageFileInfo?) {
        if (gif != null) {
            viewModel.sendGif(gif)
            edtInput.setText("")
        }
    }

    /**
     * Results that arrive while the fragment is not resumed are dropped. A non-empty list shows
     * only in GIF mode or with non-empty input, and only when its key is empty or equal to the
     * current text. An empty or null list toasts only in GIF mode.
     */
    internal fun showGifList(list: List<ImageFileInfo>?, key: String?) {
        if (!isResumed) {
            return
        }
        if (list != null && list.isNotEmpty()) {
            if (!ivGif.isSelected && TextUtils.isEmpty(edtInput.text.toString())) {
                return
            }
            if (!TextUtils.isEmpty(key) && key != edtInput.text.toString()) {
                return
            }
            gifRecyclerView.visibility = View.VISIBLE
            gifAdapter.items = list
            gifRecyclerView.scrollToPosition(0)
            gifAdapter.notifyDataSetChanged()
            return
        }
        if (ivGif.isSelected) {
            UIUtils.showToast(R.string.toast_no_gif)
        }
    }

    /**
     * Set by loadDraft when the restored draft is exactly "@", so restoring it does not open the
     * member picker.
     */
    private var mentionPending: Boolean = false

    private var draftChecked: Boolean = false

    /** Skips the first change that only restores the saved draft. */
    private fun checkDraftFilter(it: CharSequence?): Boolean {
        if (conversation != null && conversation!!.draft != null) {
            val draft = conversation!!.draft
            // Only the first match is skipped; typing the same text later goes through the search.
            if (draft == edtInput.text.toString() && !draftChecked) {
                draftChecked = true
                return false
            }
        }
        return true
    }

    internal lateinit var viewModel: RoomViewModel
    private var conversation: Conversation? = null

    private lateinit var gifAdapter: MultiTypeAdapter
    private lateinit var mFaceHelper: FaceHelper

    internal lateinit var msgAdapter: MultiTypeAdapter
    private lateinit var meMsgBinder: MeMsgAdapter
    private lateinit var otherMsgBinder: OtherMsgAdapter
    /**
     * Set in onResume and onPause; GIF results and auto-scroll are ignored while this is false.
     */
    private var isResumed: Boolean = false
    private lateinit var layoutManager: LinearLayoutManager
    internal lateinit var msgLayoutManager: LinearLayoutManager

    /**
     * Signed drag distance in pixels since the list was last pinned to the newest message.
     * Anything that means the user wants the latest message resets it to 0.
     */
    private var scrollOffset: Float = 0f
    private var touchStartY: Float = 0.toFloat()
    private var touchLastY: Float = 0.toFloat()
    private var touchHandled: Boolean = false

    /**
     * True only between enterGifMode and the first empty-text event that follows.
     */
    private var isGifMode: Boolean = false
    private var isTopMode: Boolean = false

    /**
     * Scrolls only when there are at least two items; the offset is cleared either way so later
     * updates auto-scroll.
     */
    fun scrollToLatest() {
        if (msgAdapter.itemCount > 1) {
            recyclerView.scrollToPosition(msgAdapter.itemCount - 1)
        }
        scrollOffset = 0f
    }

    private fun smoothScrollToLatest() {
        if (msgAdapter.itemCount > 1) {
            recyclerView.smoothScrollToPosition(msgAdapter.itemCount - 1)
        }
        scrollOffset = 0f
    }

    /**
     * The computed scroll offset is only logged; the decision rests on scrollOffset alone. For
     * example, 180 returns true and 250 returns false until something resets it.
     */
    private fun shouldAutoScroll(): Boolean {
        if (!isResumed) {
            return false
        }
        val recyclerViewScrollOffset = recyclerView.computeVerticalScrollOffset()
        LogUtils.debug(logTag, "shouldAutoScroll cur:$recyclerViewScrollOffset max:$scrollOffset")
        return Math.abs(scrollOffset) < 200
    }

    /**
     * Only switching toward a panel with at least one message scrolls to the end; the request code
     * and view are not used.
     */
    private fun scrollOnSwitch(requestCode: Int, switchToPanel: Boolean, view: View?) {
        if (switchToPanel && msgAdapter.itemCount > 0) {
            scrollOffset = 0f
            recyclerView.smoothScrollToPosition(msgAdapter.itemCount - 1)
        }
    }

    private fun containsBlockedChar(key: String?): Boolean {
        if (TextUtils.isEmpty(key)) {
            return false
        }
        val chars = key!!.toCharArray()
        for (c in chars) {
            if ("".contains(c.toString())) {
                return true
            }
        }
        return false
    }

    private fun getTrimmedInput(): String {
        return if (edtInput == null) {
            ""
        } else {
            edtInput.text.toString().trim()
        }
    }

    /**
     * Pinned mode shows a coin-based hint when tCoin is positive and the normal hint otherwise.
     * Outside pinned mode, GIF mode picks the GIF hint.
     */
    private fun updateInputHint() {
        if (isTopMode) {
            if (MFConfig.getInstance().tCoin > 0) {
                edtInput.hint = "" + MFConfig.getInstance().tCoin + ""
            } else {
                edtInput.setHint(R.string.im_hint)
            }
        } else {
            if (ivGif.isSelected) {
                edtInput.setHint(R.string.im_gif_hint)
            } else {
                edtInput.setHint(R.string.im_hint)
            }
        }
    }

    companion object {
        /**
         * The arguments carry both the conversation and the room type; initWidgets reads the room
         * type from them.
         */
        fun newInstance(conversation: Conversation, roomType: Int): RoomChatFragment {
            val fragment = RoomChatFragment()
            val args = Bundle()
            args.putParcelable("extra_conversation", conversation)
            args.putInt("extra_room_type", roomType)
            fragment.arguments = args
            return fragment
        }

        /**
         * The request code checked in onActivityResult for a member picked in the picker.
         */
        const val REQUEST_RECHARGE = 1
    }

    /**
     * Any returning activity resets scrollOffset. For request 1 the input is refocused and the
     * keyboard opened after 100 ms. On RESULT_OK the MentionSpan is read from "result_key_data",
     * and the last character (the '@' typed to open the picker) is replaced by the mention text
     * and a space.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        scrollOffset = 0f
        if (requestCode == REQUEST_RECHARGE) {
            edtInput.requestFocus()
            edtInput.postDelayed({ KeyboardUtil.showKeyboard(edtInput) }, 100L)
            if (resultCode == Activity.RESULT_OK && data != null) {
                val result = data.getParcelableExtra<Parcelable>("result_key_data") as MentionSpan
                viewModel.addAtUser(result)
                (edtInput.text as SpannableStringBuilder).delete(edtInput.length() - 1, edtInput.length())
                        .append(AtUserInputHelper.addAtMessage(result))
                        .append(" ")
            }
        }
    }

    private fun openRecharge() {
        (context as? BaseMFragmentActivity)?.let {
            rechargeHelper.observeRechargeList(it)
        }
    }

    private fun showOpenRechargeWithAmount() {
        (context as? BaseMFragmentActivity)?.let {
            rechargeHelper.observeRechargeList(it)
        }
    }

    override fun onMessageClick(message: Message?) {
        scrollOffset = 0f
        viewModel.resendMessage(message)
    }

    /**
     * Shows a popup menu anchored to the message view. The list must be non-null. Whichever item
     * is tapped, it dismisses and opens the report page for uid when uid is present.
     */
    override fun onShowMenu(v: View?, list: List<String>?, isMe: Boolean, message: Message?, uid: String?) {
        val window = ListPopupWindow(mActivity as Context, null, -1, R.style.IMListPopWindow)
        window.setListSelector(UIUtils.getResources().getDrawable(R.drawable.bg_im_pop_more_selector))
        window.setAdapter(ArrayAdapter(mActivity as Context, R.layout.item_message_more, list!!))
        window.anchorView = v
        window.width = UIUtils.dip2px(115)
        window.setOnItemClickListener(AdapterView.OnItemClickListener { _, _, _, _ ->
            window.dismiss()
            if (uid != null) {
                ARouter.getInstance().build("/chat/ReportActivity")
                        .withString("report_id", uid)
                        .withString("report_type", Constants.COMMON_REPORT_TYPE_USER)
                        .navigation()
            }
        })
        window.show()
    }

    /**
     * Tapping your own uid opens the profile page directly. For anyone else, an action dialog is
     * built whose callback dispatches on the values 1 to 6. Room types 1, 4 and 5 first check the
     * user's ban status so a moderation item can be added.
     */
    override fun onUserClick(uid: String?, nickName: String?, familyId: String?) {
        if (uid == null) {
            return
        }
        if (TextUtils.equals(UserInfoConfig.getInstance().id, uid)) {
            ARouter.getInstance().build("/chat/OtherInfoActivity")
                    .withString("USER_ID", uid).navigation()
        } else {
            val clickListener = object : RoomUserActionDialog.OnItemClickListener {
                override fun onItemClick(which: Int) {
                    when (which) {
                        1 -> {
                            val atUser = RoomMember(uid, nickName, familyId)
                            // Presets the gift receiver before opening the gift panel, so
                            // onSendGift finds it.
                            giftFragment?.updateReceiver(atUser)
                            hideGiftPanel()
                        }
                        2 -> {
                            // The same 10-mention limit as typed '@' applies here; the mention is
                            // appended at the end of the current text.
                            if (AtUserInputHelper.countMentions(edtInput.text) < 10) {
                                val atUser = RoomMember(uid, nickName, familyId)
                                viewModel.addAtUser(atUser)
                                (edtInput.text as SpannableStringBuilder).append(AtUserInputHelper.addAtMessage(atUser))
                                        .append(" ")
                                edtInput.requestFocus()
                                edtInput.postDelayed({ KeyboardUtil.showKeyboard(edtInput) }, 100L)
                            } else {
                                UIUtils.showToast(R.string.one_msg_can_at_ten)
                            }
                        }
                        3 -> {
                            ARouter.getInstance().build("/chat/OtherInfoActivity")
                                    .withString("USER_ID", uid).navigation()
                        }
                        4 -> {
                            RongConversationActivity.start(activity, uid, nickName, familyId, false, false, 2, "1")
                        }
                        5 -> {
                            // Opens the report page only when the current user is not an admin of
                            // this room.
                            if (!RoomMsgManager.getInstance().isRoomAdmin(viewModel.roomId)) {
                                ARouter.getInstance().build("/chat/ReportActivity")
                                        .withString("report_id", uid)
                                        .withString("report_type", Constants.COMMON_REPORT_TYPE_USER)
                                        .navigation(activity, 0)
                            }
                        }
                        6 -> {
                            ARouter.getInstance().build("/chat/ReportActivity")
                                    .withString("report_id", uid)
                                    .withString("report_type", Constants.COMMON_REPORT_TYPE_USER)
                                    .navigation(activity, 0)
                        }
                    }
                }
            }
            if (RoomMsgManager.getInstance().roomType == 1
                    || RoomMsgManager.getInstance().roomType == 4
                    || RoomMsgManager.getInstance().roomType == 5
            ) {
                checkAndShowUserActions(clickListener, uid, nickName, familyId)
            } else {
                showUserActionDialog(clickListener, uid, nickName, familyId)
            }
        }
    }

    /**
     * The plain action sheet, without moderation items; used for other room types and as the
     * fallback when the ban check fails with code 1802.
     */
    private fun showUserActionDialog(clickListener: RoomUserActionDialog.OnItemClickListener, uid: String?, nickName: String?, familyId: String?) {
        RoomUserActionDialog(context)
                .build()
                .setTitleAndAvatar(uid, nickName, familyId)
                .addItemFromRes(R.string.string_send_gift, null, clickListener)
                .addItemFromRes(R.string.at_he, null, clickListener)
                .addItemFromRes(R.string.look_information, null, clickListener)
                .addItemFromRes(R.string.live_chat_tip, null, clickListener)
                .addItemFromRes(R.string.report, null, clickListener)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .show()
    }

    override fun onRedPackageClick(message: Message?, redPackage: RedPackageInfo, uid: SimpleUserInfo?) {
        viewModel.openRedPackage(activity as BaseMFragmentActivity, redPackage, uid, message)
    }

    override fun onOpenLiveClick(info: FamilyLiveShare?) {
        if (Utils.isFastDoubleClick()) {
            return
        }
        if (LiveStatusHelper.isLiving) {
            UIUtils.showToast(mActivity.getString(R.string.live_fans_is_me))
            return
        }
        enterLiveRoom(mActivity, info?.rid.toString())
    }

    /**
     * This may be called off the main thread, so handling is posted to the UI thread. Only
     * messages for this room's id are passed on.
     */
    override fun onMessageSaved(message: ChatMessageEntity) {
        if (TextUtils.equals(message.targetId, viewModel.roomId)) {
            activity?.runOnUiThread {
                viewModel.handleRoomMessage(message)
            }
        }
    }

    /**
     * Mentions the user through the view model and jumps to the newest message.
     */
    override fun onUserClick(uid: String, userName: String) {
        viewModel.atUser(uid, userName)
        scrollToLatest()
    }

    override fun onContentClick(content: String?) {
    }

    /**
     * Saves the current trimmed input as a draft before closing the activity, so the text is not
     * lost.
     */
    fun onRoomClosed(msg: String?) {
        UIUtils.showToast(getString(R.string.room_is_close))
        viewModel.saveDraft(getTrimmedInput())
        activity?.finish()
    }

    /**
     * Refuses to open a live room while a call service reports an active call or while this user
     * is broadcasting. Otherwise it passes the room id in a map extra to the live player with
     * NEW_TASK and CLEAR_TOP.
     */
    fun enterLiveRoom(context: Context?, rid: String) {
        val chatService = ARouter.getInstance().navigation(ChatNormalService::class.java)
        if (chatService != null && chatService.isCalling()) {
            UIUtils.showToast(R.string.calling_please_again_later)
            return
        }
        if (LiveStatusHelper.isLiving) {
            UIUtils.showToast(R.string.in_living)
            return
        }
        val hashMap = HashMap<String, String>()
        hashMap[""] = rid
        ARouter.getInstance().build("/live/LiveMediaPlayerActivity")
                .withSerializable("anchor_rid", hashMap)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .navigation()
    }

    /**
     * Needs a non-null room id. The ban lookup is disposed with the fragment. On success, the
     * dialog gets a ban or unban item depending on the user's current state.
     */
    private fun checkAndShowUserActions(clickListener: RoomUserActionDialog.OnItemClickListener, uid: String,
                                        nickName: String?, familyId: String?) {
        ChatRoomRepository.getInstance().checkBanStatus(viewModel.roomId!!, uid)
                .autoDispose(this, Lifecycle.Event.ON_DESTROY)
                .subscribe(object : NetworkObserver<BanStatus>() {
                    // Error code 1802 falls back to the plain dialog, and other errors toast their
                    // message. Returns false in every case.
                    override fun shouldToastApiError(exception: ApiException?): Boolean {
                        if (exception != null && exception.code == 1802) {
                            showUserActionDialog(clickListener, uid, nickName, familyId)
                        } else {
                            UIUtils.showToast(exception?.message)
                        }
                        return false
                    }

                    override fun onNext(status: BanStatus) {
                        val actionSheetDialog = RoomUserActionDialog(context)
                                .build()
                                .setTitleAndAvatar(uid, nickName, familyId)
                                .addItem(getString(R.string.string_send_gift), null, clickListener)
                                .addItem(getString(R.string.at_he), null, clickListener)
                                .addItem(getString(R.string.look_information), null, clickListener)
                                .addItemFromRes(R.string.live_chat_tip, null, clickListener)
                        val item = if (status.isBan) {
                            R.string.cancel_forbid_word
                        } else {
                            R.string.forbid_word
                        }
                        actionSheetDialog.addItem(getString(item), null, object : RoomUserActionDialog.OnItemClickListener {
                            override fun onItemClick(which: Int) {
                                if (status.isBan) {
                                    //解除禁言
                                    viewModel.cancelForbidWord(uid)
                                } else {
                                    // Banning asks for confirmation first, while unbanning applies
                                    // at once.
                                    val dialog = MessageDialog2.Builder(context!!)
                                            .setMessage("被禁言后10分钟内将不能在该聊天室内发言，确定要禁言$nickName")
                                            .setNegativeText(R.string.cancel)
                                    val string = getString(R.string.forbid_word)
                                    dialog
                                            .setPositiveText(string)
                                            .setPositiveClickListener(View.OnClickListener {
                                                viewModel.forbidWord(uid)
                                            })
                                            .create()
                                            .show()
                                }
                            }
                        }).addItemFromRes(R.string.report, null, clickListener).setCancelable(true).setCanceledOnTouchOutside(true).show()
                    }
                })
    }

    private fun observeChatActivities() {
        ChatListCache.getInstance().loadList(this, object : ChatListCache.ListCallback {
            override fun onSuccess(data: List<ChatActivityBean>?) {
                showChatActivities(data)
            }
        })
    }

    /**
     * Shows the activity banner and adds an item decoration for it. It refreshes the list and
     * posts scrollToLatest so the jump runs after the new layout.
     */
    private fun showChatActivities(data: List<ChatActivityBean>?) {
        activityLayout.visibility = View.VISIBLE
        activityLayout.setData(data)
        activityLayout.setOnItemClickListener(ChatActivityLayout.OnItemClickListener { item ->
            ChatActivityClickListener.onItemClick(item)
        })
        recyclerView.addItemDecoration(ChatActivitiesItemDecoration())
        msgAdapter.notifyDataSetChanged()
        mRootView.post { scrollToLatest() }
    }

    /**
     * The draft is loaded asynchronously from the IM client. A non-empty draft is stored on the
     * conversation so checkDraftFilter can spot its restore; emoji codes are parsed, and the
     * cursor is placed at the end with the keyboard open.
     */
    private fun loadDraft() {
        if (conversation == null) {
            return
        }
        RongIMClient.getInstance().getTextMessageDraft(conversation!!.conversationType, conversation!!.targetId, object : RongIMClient.ResultCallback<String>() {
            override fun onSuccess(content: String?) {
                if (!TextUtils.isEmpty(content)) {
                    conversation!!.draft = content
                    if ("@" == content) {
                        mentionPending = true
                    }
                    edtInput.setText(EmojiParser.parse(content))
                    edtInput.setSelection(content!!.length)
                    edtInput.requestFocus()
                    KeyboardUtil.showKeyboard(edtInput)
                }
            }

            override fun onError(e: RongIMClient.ErrorCode?) {
            }
        })
    }

    /**
     * After a successful sign call, it shows any server message, hides the sign icon and posts
     * FamilySignEvent for other listeners.
     */
    private fun leaveFamily() {
        ChatRoomRepository.getInstance().signFamily()
                .autoDispose(this, Lifecycle.Event.ON_DESTROY)
                .subscribe(object : BaseObserver<BaseResponse>() {
                    override fun onNext(response: BaseResponse) {
                        if (response.msg != null) {
                            UIUtils.showToast(response.msg)
                        }
                        ivFamilySign.visibility = View.GONE
                        EventBus.getDefault().post(FamilySignEvent())
                    }
                })
    }

    private fun initEmpty() {}

}
