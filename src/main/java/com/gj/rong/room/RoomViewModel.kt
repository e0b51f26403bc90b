/*
 * Runs a chat room or group conversation screen. It loads and holds the in-memory message list,
 * sends text, @-mention, image, GIF, gift and red-packet messages, and turns incoming messages and
 * server errors into LiveData or relay events for the UI. Outgoing content follows one path:
 * RongIMClient.insertOutgoingMessage stores it locally, addMessageToList shows it, and
 * sendRemoteMessage reports it to the server, whose answer updates that same message. The
 * `messages` list is shared by history paging, live delivery, trimming, the system-tip timer and
 * the @-me search, and each change to it republishes through messageListLiveData. setConversation
 * has to run first, because most calls do nothing while `conversation` or targetId is null, and
 * onCleared disposes the shared subscriptions, the controller and the shake animation.
 */
package com.gj.rong.room

import android.animation.ObjectAnimator
import android.app.Activity
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.net.Uri
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel
import com.lormedex.calridex.common.UiUtils
import com.lormedex.calridex.live.model.LiveGift
import com.lormedex.calridex.live.model.LiveRoomGifts
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.common.RxBus
import com.gj.basemodule.config.AppPrefs
import com.gj.basemodule.db.model.AtUserMessage
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.ui.dialog.MessageDialog2
import com.gj.basemodule.ui.widget.CornerImageView
import com.gj.basemodule.utils.ScreenUtils
import com.gj.basemodule.utils.TimeUtils
import com.gj.rong.R
import com.gj.rong.RongCloudDelegate
import com.gj.rong.bean.RongModel
import com.gj.rong.chat.ChatHttpHelper
import com.gj.rong.chat2.IMRepository
import com.gj.rong.event.ConversationHolder
import com.gj.rong.event.DataHolder
import com.gj.rong.event.ModelEvent
import com.gj.rong.message.MessageJumpInfo
import com.gj.rong.model.UserAudioProfile
import com.gj.rong.model.ImageFileInfo
import com.gj.rong.model.RoomGiftResponse
import com.gj.rong.observer.NetworkObserver
import com.gj.rong.room.message.RedPackageInfo
import com.gj.rong.room.message.RoomCustomExtra
import com.gj.rong.room.message.RoomCustomerAtMessage
import com.gj.rong.room.message.RoomCustomerLowMessage
import com.gj.rong.room.message.RoomCustomerMessage
import com.gj.rong.room.message.RoomCustomerWelComeMessage
import com.gj.rong.room.message.RoomHideMessage
import com.gj.rong.room.message.RoomNotifyMessage
import com.gj.rong.room.message.SimpleUserInfo
import com.gj.rong.room.model.RoomMember
import com.gj.rong.room.model.UserRoomStats
import tv.zenlemex.core.network.response.ApiResponse2
import com.gj.rong.room.mention.MentionSpan
import com.gj.rong.utils.AlbumPicker
import com.gj.rong.utils.MessageExtraUtils
import com.gj.rong.utils.RoomMemberFilter
import com.zenlemex.chatpay.common.ui.RechargeDialogManager
import com.zenlemex.login.model.MFConfig
import com.zenlemex.chatapp.friends.FriendsRepository
import com.jakewharton.rxrelay2.PublishRelay
import com.scwang.smartrefresh.layout.util.DensityUtil
import com.yanzhenjie.album.Action
import com.yanzhenjie.album.AlbumFile
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.imlib.model.MessageContent
import io.rong.imlib.model.UserInfo
import io.rong.message.ImageMessage
import io.rong.message.TextMessage
import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject
import top.zibin.luban.Luban
import tv.zenlemex.core.image.ImageLoaderManager
import tv.zenlemex.core.log.Logger
import tv.zenlemex.core.network.exception.ApiException
import tv.zenlemex.core.util.FileUtils
import tv.zenlemex.core.util.ToastUtils
import java.io.File
import java.util.Collections
import java.util.LinkedList
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Log tag for most Logger calls in this class. A few calls pass other literal tags instead.
 */
private const val TAG: String = "RoomViewModel"

class RoomViewModel constructor(val type: Int) : ViewModel() {

    /**
     * Used only when sending a red packet fails with code 50203, to open the recharge list for the
     * sending activity.
     */
    private val rechargeDialogManager = RechargeDialogManager()

    /**
     * Size limit checked each time a new chatroom message enters `messages` in addMessageToList.
     */
    private val maxMessageCount = 10000

    /**
     * Number of oldest entries dropped once that limit is reached.
     */
    private val trimToCount = 3000

    /**
     * Holds almost every network and timer subscription, added through doOnSubscribe. onCleared
     * clears it, which disposes them so their callbacks stop touching LiveData.
     */
    private val mCompositeDisposable = CompositeDisposable()

    /**
     * Directory where Luban writes compressed pictures before they are sent. It is resolved once,
     * from the app context, when the ViewModel is built.
     */
    private var chatPicPath: String = FileUtils.getStoragePath(ToastUtils.getContext(), "chat/chatPic/")

    /**
     * Built on first use. Both controllers expose the same enterRoom, loadHistory,
     * requestRoomInfo, leave and dispose calls that this class relies on.
     */
    private val roomController: BaseRoomController by lazy {
        if (type == 1) {
            GroupRoomController()
        } else {
            PublicRoomController()
        }
    }

    /**
     * A snapshot of the current user's id, nickname and avatar, taken on first access. Later edits
     * to UserInfoConfig are not reflected. A null headPic gives a null avatar Uri.
     */
    private val myUserInfo: UserInfo?
            by lazy {
                val config = UserInfoConfig.getInstance()
                UserInfo(config.id, config.nickname, if (config.headPic == null) null else Uri.parse(config.headPic))
            }

    /**
     * Counts the retries after clearing unread status fails. startCountdown caps it at 5, and
     * nothing in this class resets it.
     */
    private var retryCount = 0

    /**
     * Caches only the default GIF list (a null keyword), so searchGif can answer later default
     * requests without a network call.
     */
    private val mutableGifList = MutableLiveData<List<ImageFileInfo>>()
    val gifList: LiveData<List<ImageFileInfo>> = mutableGifList

    /**
     * Carries single-message updates, such as a server result or a changed sender, so the UI can
     * refresh one row rather than the whole list.
     */
    private val mutableNewMessage = MutableLiveData<Message>()
    val updatedMessage: LiveData<Message> = mutableNewMessage

    /**
     * Every post sends the `messages` object itself, so observers get the same mutable list
     * instance until trimming replaces it with a copy.
     */
    private val mutableMessageList = MutableLiveData<List<Message>>()
    val messageListLiveData: LiveData<List<Message>> = mutableMessageList

    /**
     * Set by setConversation. While it is null, most send paths return without doing anything.
     */
    private var conversation: Conversation? = null

    /**
     * A PublishRelay delivers only to current subscribers and never terminates. It is fed by
     * incoming gift messages, by this user's own successful gifts and by sendCustomExtra.
     */
    private var roomCustomExtraRelay: PublishRelay<RoomCustomExtra> = PublishRelay.create<RoomCustomExtra>()
    val roomCustomExtras: Observable<RoomCustomExtra> = roomCustomExtraRelay

    /**
     * Filled once by the gift-list request started in init.
     */
    private var mutableRoomGifts = MutableLiveData<LiveRoomGifts>()
    val roomGifts: LiveData<LiveRoomGifts> = mutableRoomGifts

    /**
     * The coin balance as text. It is updated after paid messages, after gifts and by
     * refreshBalance.
     */
    private var mutableCoin = MutableLiveData<String>()
    val coin: LiveData<String> = mutableCoin

    /**
     * Set to true when a RoomNotifyMessage with messageType 3 arrives.
     */
    val roomClosed = MutableLiveData<Boolean>()

    /**
     * Holds header Strings and RoomMember entries side by side, which is why the element type is
     * Any.
     */
    private val mutableGiftReceivers = MutableLiveData<List<Any>>()
    val giftReceivers: LiveData<List<Any>> = mutableGiftReceivers

    /**
     * Backing list that grows page by page. A refresh rebuilds its header section before the first
     * page is appended.
     */
    private var giftReceiverItems = ArrayList<Any>()

    /**
     * The last individual gift receivers, oldest first and at most two. sendGift appends the
     * newest at the end.
     */
    private var recentGiftReceivers = LinkedList<RoomMember>()

    /**
     * The next member page to request. It only advances when a page comes back non-empty.
     */
    private var pageIndex = 0

    /**
     * Only loadRoomMembers uses this flag. It blocks a second member request while one is still
     * pending.
     */
    private var isLoadingMessages = AtomicBoolean(false)

    /**
     * Applied to every fetched member page. A refresh resets it.
     */
    private val memberFilter = RoomMemberFilter()

    /**
     * The live, displayed list, kept ordered by messageId on insertion. Older history is prepended
     * and new messages are inserted or appended.
     */
    private var messages: MutableList<Message> = ArrayList()

    /**
     * A working copy built by findAtMeMessage and extended with older pages while it searches.
     * restoreMessages copies it back into `messages`.
     */
    private var messageList: MutableList<Message> = ArrayList()

    /**
     * Receives the server's errorInfo when a remote send fails with code 50202.
     */
    val showUploadAvatar = MutableLiveData<String>()

    /**
     * Receives errorInfo when a remote send fails with code 60000.
     */
    val jumpUploadAvatar = MutableLiveData<String>()

    /**
     * Set to false by a 50203 send error whose data has type 0, and to true by a 50203 gift error
     * that carries JSON data.
     */
    val showRecharge = MutableLiveData<Boolean>()

    /**
     * Receives the "img" value of a 50203 send error whose data type is not 0.
     */
    val balanceNotEnough = MutableLiveData<String>()

    /**
     * Set to true whenever stored or live @-mentions of the current user exist for this room.
     */
    val showAtMe = MutableLiveData<Boolean>()

    private val mutableLoadError = MutableLiveData<Int>()
    /**
     * Carries the error code of a failed history load. It may be null when the SDK gives no code.
     */
    val refreshFinish: LiveData<Int> = mutableLoadError

    private var atUserList: MutableList<MentionSpan>? = null

    /**
     * Pending @-mentions, consumed from index 0 by the find-@-me search. handleRoomMessage keeps
     * only the newest five of them.
     */
    private var atMessages: MutableList<AtUserMessage> = ArrayList()

    /**
     * Entry time in milliseconds on the server clock. Incoming chatroom messages sent earlier than
     * this skip their side effects, and earlier @-mentions are ignored.
     */
    private var goInRoomTime = 0L

    /**
     * The current GIF request. It is disposed when a new search starts, so only the latest search
     * can call its block.
     */
    private var gifLoadDisposable: Disposable? = null

    /**
     * Close button of the open-red-packet dialog. Like the views below, it is rebound on each
     * public openRedPackage call.
     */
    private lateinit var rlBack: RelativeLayout

    /**
     * Holds info.redPackageId from the last successful send. sendRedPackageMessage passes it to
     * obtainRedPackageMsg.
     */
    private var redPackageType = 0

    /**
     * The amount parsed from the send dialog just before the request.
     */
    private var redPackageCoin = 0L

    /**
     * The packet count parsed from the send dialog just before the request.
     */
    private var redPackageCount = 0

    /**
     * Set only inside the send click handler. sendRedPackageMessage reads it, so calling that
     * before any send throws UninitializedPropertyAccessException.
     */
    private lateinit var sendRedPackageTitle: String

    /**
     * The open-red-packet dialog. The private openRedPackage checks ::dialog.isInitialized before
     * attaching its dismiss listener.
     */
    internal lateinit var dialog: MessageDialog2

    /**
     * These lateinit views are bound by the public openRedPackage. startShake and the private
     * openRedPackage use them, so both must run after that binding.
     */
    private lateinit var tvRedPackageIsGone: TextView

    private lateinit var llReceiveAndReceived: LinearLayout

    private lateinit var tvRedPackageState: TextView

    private lateinit var tvCoin: TextView

    private lateinit var rlRedPackageResult: RelativeLayout

    private lateinit var ivOpenRedPackage: ImageView

    private lateinit var tvTitle: TextView

    private lateinit var tvName: TextView

    private lateinit var cIvAvatar: CornerImageView

    private lateinit var rlOpenRedPackage: RelativeLayout

    /**
     * The id of the packet being opened, as a String. It is the key for the opened and pending
     * marks in AppPrefs.
     */
    private lateinit var redPackageId: String

    /**
     * The shake animation on the packet view. It is cancelled on success, on error, before a new
     * shake starts, and in onCleared.
     */
    private var rotateAnimator: ObjectAnimator? = null

    private var imageFile: File? = null

    /**
     * A copy of conversation.targetId, used as the room id by most requests in this class.
     */
    internal var targetId: String? = null

    /**
     * The gift list request starts at construction, so roomGifts can fill before the room is
     * entered.
     */
    init {
        Logger.d(TAG, "init")
        loadRoomGiftsSubscription()
    }

    /**
     * A null keyword asks for the default list, which is cached after its first load. Any other
     * keyword always goes to the network. block gets the list plus the keyword it answers, so a
     * caller can ignore results for a keyword it no longer shows.
     */
    fun searchGif(keyword: String?, showError: Boolean, block: (List<ImageFileInfo>, String?) -> Unit) {
        // Cancels the previous request first, so a slow earlier search cannot deliver after a
        // newer one.
        val disposable = gifLoadDisposable
        if (disposable != null && !disposable.isDisposed) {
            disposable.dispose()
            gifLoadDisposable = null
        }
        val gifs = gifList.value
        // Cache hit: a default request is answered synchronously and no request is made.
        if (keyword == null && gifs != null) {
            block(gifs, null)
            return
        }
        // setValue below requires this callback to arrive on the main thread.
        gifLoadDisposable = IMRepository.getInstance().searchEmoticons(keyword)
            .subscribe(
                { gifModels: List<ImageFileInfo> ->
                    if (keyword == null) {
                        // Only default results are cached. Their first item gets enabled = true
                        // before block sees the list.
                        mutableGifList.value = gifModels
                        if (gifModels.isNotEmpty()) {
                            gifModels[0].enabled = true
                        }
                    }
                    block(gifModels, keyword)
                },
                Consumer<Throwable> { throwable ->
                    if (showError) {
                        // Failures are only logged, and only when showError is set. block is not
                        // called, so the caller gets no callback on error.
                        Logger.i(TAG, "load gif error: ${throwable.message}")
                    }
                }
            )
    }

    /**
     * The observer's onNext stores the list. NetworkObserver's default handling deals with any
     * failure.
     */
    private fun loadRoomGiftsSubscription() {
        IMRepository.getInstance().fetchGiftList()
            .doOnSubscribe { mCompositeDisposable.add(it) }
            .subscribe(object : NetworkObserver<LiveRoomGifts>() {
                override fun onNext(roomGifts: LiveRoomGifts) {
                    mutableRoomGifts.value = roomGifts
                }
            })
    }

    override fun onCleared() {
        super.onCleared()
        Logger.d(TAG, "onCleared")
        // The GIF request is not in the composite, so it is disposed separately.
        val disposable = gifLoadDisposable
        if (disposable != null && !disposable.isDisposed) {
            disposable.dispose()
        }
        // Stops the infinite shake so it no longer drives the dialog views after teardown.
        rotateAnimator?.cancel()
        roomController.dispose()
        mCompositeDisposable.clear()
    }

    /**
     * Stamps the sender on the conversation, records the entry time, enters the room through the
     * controller, clears unread state and starts the system-tip timer. With a null conversation it
     * only shows a toast, because the later steps return early.
     */
    fun setConversation(conversation: Conversation?) {
        Logger.d(TAG, "setConversation")
        this.conversation = conversation
        val userInfo = myUserInfo
        if (userInfo != null) {
            this.conversation?.senderUserName = userInfo.name
            this.conversation?.senderUserId = userInfo.userId
        } else {
            this.conversation?.senderUserName = UserInfoConfig.getInstance().nickname
            this.conversation?.senderUserId = UserInfoConfig.getInstance().id
        }
        // deltaTime is the SDK's offset between local and server clocks. Subtracting it puts
        // goInRoomTime on the same clock as message sentTime. For example, local 50000 with a
        // delta of 200 gives 49800.
        goInRoomTime = System.currentTimeMillis() - RongIMClient.getInstance().deltaTime
        Logger.d(TAG, "goInRoomTime is " + TimeUtils.millis2String(goInRoomTime, null))
        if (conversation != null) {
            targetId = conversation.targetId
            roomController.enterRoom(targetId!!)
        } else {
            ToastUtils.showToast(R.string.enter_room_fail)
        }
        clearUnreadStatus()
        startSystemTipTimer()
    }

    /**
     * Chatroom conversations are skipped entirely. For other types, the SDK clear runs
     * asynchronously while the local count is zeroed right away.
     */
    private fun clearUnreadStatus() {
        val conversation = conversation
        if (conversation != null && conversation.conversationType != Conversation.ConversationType.CHATROOM) {
            RongIMClient.getInstance().clearMessagesUnreadStatus(conversation.conversationType,
                conversation.targetId,
                object : RongIMClient.ResultCallback<Boolean>() {
                    override fun onSuccess(aBoolean: Boolean?) {
                    }

                    // A failure schedules a delayed retry. Success needs no action.
                    override fun onError(errorCode: RongIMClient.ErrorCode) {
                        startCountdown()
                    }
                })
            // The count is zeroed and broadcast without waiting for the SDK callback, so
            // conversation lists update immediately.
            conversation.unreadMessageCount = 0
            RxBus.getInstance().send(ConversationHolder(conversation))
            RongCloudDelegate.getInstance().updateUnreadCount()
            // Read status is synced with the local current time and no callback.
            RongIMClient.getInstance().syncConversationReadStatus(conversation.conversationType,
                conversation.targetId, System.currentTimeMillis(), null)
        }
    }

    /**
     * Retries at most five times, one second apart. Each retry re-runs clearUnreadStatus, which
     * schedules the next attempt only if it fails again. Six failures in a row therefore end after
     * five retries.
     */
    private fun startCountdown() {
        if (retryCount < 5) {
            Observable.timer(1000L, TimeUnit.MILLISECONDS, Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { mCompositeDisposable.add(it) }
                .subscribe({
                    retryCount++
                    clearUnreadStatus()
                }, { it.printStackTrace() })
        }
    }

    /**
     * refresh=true reloads from the newest message. Otherwise the next page comes from before the
     * oldest loaded message.
     */
    fun loadMessages(refresh: Boolean, z2: Boolean = false) {
        // messages[0] is the oldest loaded entry. For example, a list holding ids 120 to 150 asks
        // for history older than 120, and -1 means "from newest".
        val indexValue = if (!refresh && messages.size > 0) {
            messages[0].messageId
        } else {
            -1
        }
        roomController.loadHistory(indexValue.toLong(),
            object : RongIMClient.ResultCallback<List<Message>>() {
                override fun onSuccess(history: List<Message>) {
                    // Sorting by ascending messageId lets the page be prepended while the list
                    // stays ordered.
                    if (history.isNotEmpty()) {
                        (history as MutableList<Message>).sortWith(Comparator { m1, m2 -> m1.messageId - m2.messageId })
                    }
                    // A refresh replaces the whole list, discarding older pages and anything added
                    // live.
                    if (refresh) {
                        messages.clear()
                        messages.addAll(0, history)
                        // On refresh, stored @-mentions for this room are read once and then
                        // cleared for the current user. showAtMe reports whether any
                        // were found.
                        Observable.fromCallable { RoomInfoManager.getInstance().getAtMessages(targetId) }
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnSubscribe { mCompositeDisposable.add(it) }
                            .subscribe({ list ->
                                atMessages = list as MutableList<AtUserMessage>
                                showAtMe.value = atMessages.size > 0
                                RoomInfoManager.getInstance().clearAtMessages(targetId, UserInfoConfig.getInstance().id)
                            }, { it.printStackTrace() })
                    } else {
                        // An older page goes in front of the current entries.
                        messages.addAll(0, history)
                    }
                    // Posts the list in both cases, even when the page was empty.
                    mutableMessageList.value = messages
                }

                override fun onError(errorCode: RongIMClient.ErrorCode?) {
                    mutableLoadError.value = errorCode?.value
                    Logger.i(
                        TAG,
                        "load room message error code:" + errorCode?.value + " message:" + errorCode?.message
                    )
                }
            })
    }

    /**
     * A GIF is sent as an ImageMessage whose three URIs all hold the remote picture. Its non-empty
     * extra is what makes insertOutgoingMessage report it as "EmoMsg".
     */
    fun sendGif(gifModel: ImageFileInfo) {
        val message = ImageMessage.obtain()
        message.localUri = (Uri.parse(gifModel.pic))
        message.remoteUri = (Uri.parse(gifModel.pic))
        message.mediaUrl = (Uri.parse(gifModel.pic))
        message.extra = gifModel.extra
        message.userInfo = myUserInfo
        insertOutgoingMessage(message, false, null)
    }

    /**
     * Stores the content locally as SENDING, adds it to the list, then reports it to the server
     * with a type chosen by content class. Text is "TxtMsg"; an image with empty extra is
     * "ImgMsg", with its local path; an image with extra is "EmoMsg", with URL and extra; an
     * @-message uses its own contentType. Other content is only stored and listed.
     */
    private fun insertOutgoingMessage(content: MessageContent, isPaid: Boolean, atUids: String?) {
        // Without a conversation the content is dropped silently.
        if (conversation == null) {
            return
        }
        RongIMClient.getInstance().insertOutgoingMessage(
            conversation!!.conversationType, conversation!!.targetId,
            Message.SentStatus.SENDING, content,
            object : RongIMClient.ResultCallback<Message>() {
                override fun onSuccess(message: Message?) {
                    message?.let {
                        Logger.d(TAG, "insertOutgoingMessage success time:${message.sentTime}")
                        // The status is set again on the returned object before it enters the
                        // list.
                        it.sentStatus = Message.SentStatus.SENDING
                        addMessageToList(it)
                        if (it.content is TextMessage) {
                            sendRemoteMessage(
                                it,
                                targetId,
                                "TxtMsg",
                                atUids,
                                isPaid,
                                (it.content as TextMessage).content,
                                null,
                                null,
                                null
                            )
                        } else if (it.content is ImageMessage) {
                            // An empty extra marks a picked photo, whose local file path is handed
                            // over for upload. A GIF carries extra, which is passed in the md5
                            // slot together with its remote URL.
                            if (TextUtils.isEmpty((it.content as ImageMessage).extra)) {
                                sendRemoteMessage(
                                    it,
                                    targetId,
                                    "ImgMsg",
                                    atUids,
                                    isPaid,
                                    null,
                                    (it.content as ImageMessage).localUri.path,
                                    null,
                                    null
                                )
                            } else {
                                val remoteUri = (it.content as ImageMessage).remoteUri.toString()
                                sendRemoteMessage(
                                    it,
                                    targetId,
                                    "EmoMsg",
                                    atUids,
                                    isPaid,
                                    null,
                                    null,
                                    remoteUri,
                                    (it.content as ImageMessage).extra
                                )
                            }
                        } else if (it.content is RoomCustomerAtMessage) {
                            // The contentType comes from the message itself; atUser, for example,
                            // sets "WelMsg".
                            val contentType = (it.content as RoomCustomerAtMessage).extra.msgInfo.contentType
                            sendRemoteMessage(
                                it,
                                targetId,
                                contentType,
                                atUids,
                                isPaid,
                                (content as RoomCustomerAtMessage).content,
                                null,
                                null,
                                null
                            )
                        }
                    }
                }

                override fun onError(errorCode: RongIMClient.ErrorCode?) {
                    // On failure the error is only logged. Nothing is added to the list and
                    // nothing is sent.
                    Logger.d(TAG, "insertOutgoingMessage fail ${errorCode?.value}:")
                }

            })
    }

    /**
     * This overload leaves jumpInfos and atUids unset on the extra. atUids only reaches the server
     * call.
     */
    private fun sendAtMessage(text: String, isPaid: Boolean, atUids: String?, z2: Boolean) {
        val message = RoomCustomerAtMessage.obtain(text, isPaid, targetId)
        insertOutgoingMessage(message, isPaid, atUids)
    }

    /**
     * Luban compression blocks, so it runs on the io scheduler. Luban skips files not larger than
     * the ignoreBy threshold in kilobytes. This subscription is not added to the composite.
     */
    private fun sendCompressedImage(path: String) {
        Observable.just(path)
            .subscribeOn(Schedulers.io())
            .map { _: String ->
                Luban.with(ToastUtils.getContext()).ignoreBy(1000).setTargetDir(chatPicPath).get(path)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ file: File ->
                val message = ImageMessage.obtain()
                // The compressed file's path fills all three URIs and extra stays empty, so the
                // message is reported as "ImgMsg" with this path.
                message.localUri = (Uri.parse(file.absolutePath))
                message.remoteUri = (Uri.parse(file.absolutePath))
                message.mediaUrl = (Uri.parse(file.absolutePath))
                insertOutgoingMessage(message, false, null)
            }, { it.printStackTrace() })
    }

    /**
     * Pairs with onDestroy. Both only run when this object is observing a Lifecycle.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        EventBus.getDefault().register(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Unread counts are refreshed before the EventBus unregisters.
        RongCloudDelegate.getInstance().updateUnreadCount()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Reports an already-listed message to the server. It sends the user level from
     * RoomInfoManager and isPaid as 1 or 0. Success and every error path post the message through
     * updatedMessage, so its row refreshes. A null roomId returns before any request is made.
     */
    internal fun sendRemoteMessage(
        message: Message,
        roomId: String?,
        type: String,
        toUid: String? = null,
        isPaid: Boolean = false,
        text: String? = null,
        picPath: String? = null,
        gif: String? = null,
        md5: String? = null
    ) {
        if (roomId == null) return
        ChatHttpHelper.getInstance().sendRemoteMessage(message,
            roomId,
            RoomInfoManager.getInstance().getUserLevel(),
            type,
            toUid,
            if (isPaid) 1 else 0,
            text,
            picPath,
            gif,
            md5,
            object : NetworkObserver<UserRoomStats>() {
                override fun onNext(userRoomStats: UserRoomStats) {
                    // The server's identity is copied into the sender info inside the message
                    // extra, so the refreshed row shows it.
                    val content = message.content
                    if (content is RoomCustomerMessage) {
                        val extra = content.extra
                        if (extra != null) {
                            extra.user?.identity = userRoomStats.identity
                        }
                    }
                    mutableNewMessage.value = message
                    // A paid message also updates the coin balance and is broadcast on RxBus.
                    if (isPaid) {
                        mutableCoin.value = userRoomStats.totalMfCoin.toString()
                        RxBus.getInstance().send(message)
                    }
                    RoomInfoManager.getInstance().updateLevel(userRoomStats.identity)
                }

                override fun onError(e: Throwable) {
                    // NetworkObserver's default handling runs first, then the code-specific
                    // handling below.
                    super.onError(e)
                    if (e is ApiException) {
                        mutableNewMessage.value = message
                        // Each listed code triggers a different UI signal. Other ApiException
                        // codes only refresh the message row.
                        if (e.code == 50202) {
                            showUploadAvatar.value = e.errorInfo
                        } else if (e.code == 60000) {
                            jumpUploadAvatar.value = e.errorInfo
                        } else if (e.code == 50203) {
                            val data = e.data
                            if (data != null && data is JSONObject) {
                                try {
                                    // The value is not used, but a missing "rechargeUrl" key
                                    // throws JSONException, which skips the type check below.
                                    data.getString("rechargeUrl")
                                    if (data.getInt("type") == 0) {
                                        showRecharge.value = false
                                    } else {
                                        balanceNotEnough.value = data.getString("img")
                                    }
                                } catch (e2: JSONException) {
                                    e2.printStackTrace()
                                }
                            }
                        } else if (e.code == 107) {
                            // Code 107 makes the controller leave the room.
                            roomController.leave()
                        }
                    } else {
                        mutableNewMessage.value = message
                    }
                }
            }
        )
    }

    /**
     * Takes only messages of the current conversation's target and type. Side effects run for
     * messages sent after entry, and for any message outside a chatroom. List insertion applies to
     * everything except the common-notice objectName and hide messages.
     */
    fun onNewMessage(message: Message?) {
        if (message == null) return
        if (conversation == null || conversation!!.targetId != message.targetId) {
            return
        }
        if (conversation!!.conversationType != message.conversationType) {
            return
        }
        // For example, with goInRoomTime 5000 a chatroom gift sent at 4000 fires no relay event
        // but is still added to the list below.
        if (message.sentTime > goInRoomTime
            || message.conversationType != Conversation.ConversationType.CHATROOM
        ) {
            if (message.content is RoomCustomerMessage) {
                val content = message.content as RoomCustomerMessage
                // messageType 2 takes precedence: such a message goes to RxBus even if it also
                // carries a gift, and is not relayed.
                if (content.extra != null && content.extra.msgInfo != null && content.extra.msgInfo.messageType == 2) {
                    RxBus.getInstance().send(message)
                } else if (content.extra != null && content.extra.gift != null) {
                    roomCustomExtraRelay.accept(content.extra)
                }
            } else if (message.content is RoomCustomerAtMessage) {
                val content = message.content as RoomCustomerAtMessage
                if (content.extra != null && content.extra.msgInfo != null && content.extra.msgInfo.messageType == 2) {
                    RxBus.getInstance().send(message)
                }
            } else if (message.content is RoomNotifyMessage) {
                val content = message.content as RoomNotifyMessage
                if (content.extra.messageType == 3) {
                    roomClosed.value = true
                }
            }
            // Hide messages always need a sentTime after entry, even outside a chatroom. Only
            // messageType 2 from another user is converted into a map and broadcast.
            if (message.sentTime > goInRoomTime && message.content is RoomHideMessage) {
                val roomHideMessage = message.content as RoomHideMessage
                if (roomHideMessage.extra.messageType == 2
                    && !TextUtils.equals(
                        UserInfoConfig.getInstance().id,
                        roomHideMessage.extra.uid
                    )
                ) {
                    val map = MessageExtraUtils.toMap(roomHideMessage.extra)
                    if (map != null) {
                        RxBus.getInstance().send(DataHolder(map))
                    }
                }
            }
        }
        // These two kinds never enter the list. Every other kind is inserted or merged below.
        if (message.objectName != "MF:ChatCommonNotice"
            && message.content !is RoomHideMessage
        ) {
            // Outside a chatroom, every shown message is marked read both locally and in the SDK.
            // The callbacks ignore the result.
            if (message.conversationType != Conversation.ConversationType.CHATROOM) {
                message.receivedStatus.setRead()
                RongIMClient.getInstance().setMessageReceivedStatus(message.messageId,
                    message.receivedStatus,
                    object : RongIMClient.ResultCallback<Boolean>() {
                        override fun onSuccess(aBoolean: Boolean?) {
                        }

                        override fun onError(errorCode: RongIMClient.ErrorCode?) {
                        }
                    })
            }
            addMessageToList(message)
        }
    }

    /**
     * Inserts by messageId, or merges when the id is already present. Messages from other targets
     * or conversation types are ignored.
     */
    internal fun addMessageToList(message: Message?) {
        if (message == null) return
        if (conversation == null || conversation!!.targetId != message.targetId) {
            return
        }

        if (conversation!!.conversationType != message.conversationType) {
            return
        }

        // One pass does two jobs. A matching id updates that entry's sender and time and posts it
        // alone, and index records the first entry with a larger id. For example, ids [3,5,9] and
        // new id 7 give index 2, so the list becomes [3,5,7,9]; new id 12 leaves index at -1 and
        // is appended.
        if (messages.size > 0) {
            var found = false
            var index = -1
            messages.forEachIndexed { i, m ->
                if (m.messageId == message.messageId) {
                    m.senderUserId = message.senderUserId
                    m.sentTime = message.sentTime
                    mutableNewMessage.value = m
                    found = true
                }
                if (m.messageId > message.messageId && index == -1) {
                    index = i
                }
            }
            // A merged duplicate posts only the single row, not the list.
            if (!found) {
                if (index != -1) {
                    messages.add(index, message)
                } else {
                    messages.add(message)
                }
                // Only chatroom lists are trimmed. When the size reaches 10000, the oldest 3000
                // entries are dropped, leaving 7000. The remaining entries are copied into a new
                // list, and that copy becomes the live list.
                if (message.conversationType == Conversation.ConversationType.CHATROOM && messages.size >= maxMessageCount) {
                    Logger.d(TAG, "message over count ,delete some form list")
                    messages = ArrayList(messages.subList(trimToCount, messages.size))
                }
                mutableMessageList.value = messages
            }
        } else {
            // The first message into an empty list skips the ordering scan.
            messages.add(message)
            mutableMessageList.value = messages
        }
    }

    /**
     * Removes the first entry with the same messageId. The list is posted even when nothing
     * matched.
     */
    private fun removeMessageFromList(message: Message?) {
        if (message == null) return
        for ((index, m) in messages.withIndex()) {
            if (m.messageId == message.messageId) {
                messages.removeAt(index)
                break
            }
        }
        mutableMessageList.value = messages
    }

    /**
     * The SDK deletes the stored message first, and it leaves the in-memory list only on success.
     * After a failure both copies stay.
     */
    fun deleteMessage(message: Message?) {
        if (message != null) {
            RongIMClient.getInstance().deleteMessages(intArrayOf(message.messageId),
                object : RongIMClient.ResultCallback<Boolean>() {
                    override fun onSuccess(aBoolean: Boolean?) {
                        removeMessageFromList(message)
                    }

                    override fun onError(errorCode: RongIMClient.ErrorCode?) {
                    }
                })
        }
    }

    /**
     * The conversation's latestMessage is set from the last list entry only when that entry has
     * one of the listed content types. A RoomNotifyMessage at the end, such as the system tip, is
     * therefore not used. The draft is then saved through the SDK and announced as a ModelEvent,
     * and nothing happens without a conversation.
     */
    fun saveDraft(draft: String?) {
        val conversation = conversation ?: return
        if (messages.size > 0) {
            val last = messages[messages.size - 1]
            if (last.content is TextMessage || last.content is ImageMessage
                || last.content is RoomCustomerMessage
                || last.content is RoomCustomerAtMessage
                || last.content is RoomCustomerLowMessage
                || last.content is RoomCustomerWelComeMessage
            ) {
                conversation.latestMessage = last.content
            }
        }
        conversation.draft = draft
        RongIMClient.getInstance().saveTextMessageDraft(conversation.conversationType, conversation.targetId, draft, null)
        EventBus.getDefault().post(ModelEvent(RongModel(conversation, null)))
    }

    fun pickPicture(activity: Activity) {
        AlbumPicker.pickImages(
            activity,
            object : Action<ArrayList<AlbumFile>> {
                override fun onAction(result: ArrayList<AlbumFile>) {
                    // Only the first picked file is sent. An empty selection does nothing.
                    if (result.size > 0) {
                        val abSolutePath: String = result[0].path
                        sendCompressedImage(abSolutePath)
                    }
                }
            }
        )
    }

    /**
     * Shows the send dialog. The click handler validates input, requests the packet, and on
     * success inserts the local red-packet message and refreshes the balance. Input hints come
     * from MFConfig.
     */
    fun sendRedPackage(activity: BaseMFragmentActivity) {
        val context: Context = activity
        val inflate = LayoutInflater.from(context).inflate(R.layout.dialog_send_redpackage, null)
        val edtCoin = inflate.findViewById<EditText>(R.id.edtCoin)
        val edtTitle = inflate.findViewById<EditText>(R.id.edtTitle)
        val edtRedPackageNum = inflate.findViewById<EditText>(R.id.edtRedPackageNum)
        val tvSend = inflate.findViewById<TextView>(R.id.tvSend)
        edtCoin.hint = "${MFConfig.getInstance().rpCoin}金币起"
        edtRedPackageNum.hint = "${MFConfig.getInstance().rpMin}-${MFConfig.getInstance().rpMax}"
        val builder = MessageDialog2.Builder(context)
        // The dialog width is 1.08 times the screen width minus 60dp. For example, a 1080 px
        // screen at density 3 gives (1080 - 180) * 1.08 = 972 px.
        val width = (ScreenUtils.getScreenWidth(context) - DensityUtil.dp2px(60f)).toDouble()
        val sendDialog = builder.setContentWidth((width * 1.08).toInt())
            .setContentView(inflate)
            .create()
        sendDialog.show()
        // Focus is requested in a posted Runnable, so it runs after the dialog's views are
        // attached.
        edtCoin.post(Runnable {
            edtCoin.requestFocus()
        })
        // Each watcher gets the other input and the send button.
        edtRedPackageNum.addTextChangedListener(RedPackageNumWatcher(edtCoin, tvSend))
        edtCoin.addTextChangedListener(CoinInputWatcher(edtRedPackageNum, tvSend))
        tvSend.setOnClickListener(View.OnClickListener {
            if (ToastUtils.isFastDoubleClick()) {
                return@OnClickListener
            }
            // Both amount and count must be filled in. Otherwise the toast at the end of the
            // handler runs.
            if (edtCoin.text.toString().isNotEmpty() && edtRedPackageNum.text.toString().isNotEmpty()) {
                if (edtTitle.text.isNotEmpty()) {
                    sendRedPackageTitle = edtTitle.text.toString()
                } else {
                    sendRedPackageTitle = activity.getString(R.string.send_redpackage_default_title)
                }
                redPackageCoin = edtCoin.text.toString().toLong()
                redPackageCount = edtRedPackageNum.text.toString().toInt()
                IMRepository.getInstance().sendRedPackage(targetId, redPackageCoin, redPackageCount, sendRedPackageTitle)
                    .doOnSubscribe { mCompositeDisposable.add(it) }
                    .subscribe(object : NetworkObserver<RedPackageInfo>() {
                        // On success the dialog closes, the packet id is stored, the local message
                        // is inserted, and the balance and level are refreshed.
                        override fun onNext(info: RedPackageInfo) {
                            Logger.i("mmmm", "发送红包成功")
                            ToastUtils.showToast(R.string.send_redpackage_success)
                            sendDialog.dismiss()
                            redPackageType = info.redPackageId
                            sendRedPackageMessage()
                            refreshBalance()
                            RoomInfoManager.getInstance().updateLevel(info.identity)
                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                            Logger.i("mmmm", "发送红包失败")
                        }

                        // Code 50203 opens the recharge list. The toast decision is still left to
                        // NetworkObserver's default.
                        override fun shouldToastApiError(e: ApiException?): Boolean {
                            Logger.i("mmmm", "onApiFailed----code-----" + e?.code)
                            val code: Int? = e?.code
                            if (code != null && code == 50203) {
                                rechargeDialogManager.observeRechargeList(activity, 0)
                            }
                            return super.shouldToastApiError(e)
                        }
                    })
                return@OnClickListener
            }
            ToastUtils.showToast(R.string.send_redpackage_parameter_none)
        })
    }

    /**
     * Binds the dialog views to fields on each call. An unopened packet shows the intro with
     * sender and title, and a tap on the open button shakes the packet and sends the request. A
     * packet AppPrefs already marks as opened skips the intro and requests at once with a loading
     * indicator, and the response handlers decide what to show.
     */
    fun openRedPackage(
        activity: BaseMFragmentActivity,
        redPackage: RedPackageInfo,
        info: SimpleUserInfo?,
        message: Message?
    ) {
        val context: Context = activity
        val inflate = LayoutInflater.from(context).inflate(R.layout.dialog_open_redpackage, null)
        rlBack = inflate.findViewById<RelativeLayout>(R.id.rlBack)
        rlOpenRedPackage = inflate.findViewById<RelativeLayout>(R.id.rlOpenRedPackage)
        cIvAvatar = inflate.findViewById<CornerImageView>(R.id.cIvAvatar)
        tvName = inflate.findViewById<TextView>(R.id.tvName)
        tvTitle = inflate.findViewById<TextView>(R.id.tvTitle)
        ivOpenRedPackage = inflate.findViewById<ImageView>(R.id.ivOpenRedPackage)
        rlRedPackageResult = inflate.findViewById<RelativeLayout>(R.id.rlRedPackageResult)
        tvCoin = inflate.findViewById<TextView>(R.id.tvCoin)
        tvRedPackageState = inflate.findViewById<TextView>(R.id.tvRedPackageState)
        llReceiveAndReceived = inflate.findViewById<LinearLayout>(R.id.llReceiveAndReceived)
        tvRedPackageIsGone = inflate.findViewById<TextView>(R.id.tvRedPackageIsGone)
        dialog = MessageDialog2.Builder(context).setContentView(inflate).create()
        redPackageId = redPackage.redPackageId.toString()
        if (!AppPrefs.getInstance().isRedPackageOpened(redPackageId)) {
            dialog.show()
            rlOpenRedPackage.visibility = View.VISIBLE
            rlRedPackageResult.visibility = View.GONE
            // A null sender leaves the avatar, name and title as the layout defines them.
            if (info != null) {
                if (TextUtils.isEmpty(info.headPic)) {
                    cIvAvatar.setImageResource(R.drawable.bg_user_default)
                } else {
                    ImageLoaderManager.getInstance().newBuilder().error(R.drawable.bg_user_default)
                        .placeholder(R.drawable.bg_user_default).load(info.headPic)
                        .into(context, cIvAvatar)
                }
                tvName.text = info.nickname
                tvTitle.text = redPackage.title
            }
        } else {
            openRedPackage(activity, message)
            UiUtils.showLoading(activity, mCompositeDisposable)
        }
        ivOpenRedPackage.setOnClickListener(View.OnClickListener {
            if (ToastUtils.isFastDoubleClick()) {
                return@OnClickListener
            }
            startShake()
            openRedPackage(activity, message)
        })
        // Dismissing the dialog also disposes a pending open request, through the listener set in
        // the private openRedPackage.
        rlBack.setOnClickListener(View.OnClickListener { dialog.dismiss() })
    }

    /**
     * Sends the open request. A dialog dismissal disposes it, and doFinally hands `message` to
     * addMessageToList after success, error or disposal. addMessageToList only merges sender and
     * time when that message is already listed.
     */
    private fun openRedPackage(activity: BaseMFragmentActivity, message: Message?) {
        var subscription: Disposable? = null
        // This check keeps the listener setup from throwing when no dialog has been bound yet.
        if (::dialog.isInitialized) {
            dialog.setOnDismissListener(DialogInterface.OnDismissListener {
                val disposable = subscription
                if (disposable != null && !disposable.isDisposed) {
                    disposable.dispose()
                }
            })
        }
        IMRepository.getInstance().openRedPackage(redPackageId, targetId)
            .doOnSubscribe { disposable ->
                subscription = disposable
                mCompositeDisposable.add(disposable)
            }
            .doFinally(io.reactivex.functions.Action { addMessageToList(message) })
            .subscribe(object : NetworkObserver<RedPackageInfo>() {
                // On success the shake stops, the packet is marked opened and no longer pending,
                // and the result panel shows the received coins.
                override fun onNext(info: RedPackageInfo) {
                    Logger.i("mmmm", "领取红包成功")
                    ToastUtils.showToast(R.string.open_redpackage_success)
                    rotateAnimator?.cancel()
                    rlOpenRedPackage.rotation = 0.0f
                    AppPrefs.getInstance().markRedPackageOpened(redPackageId)
                    AppPrefs.getInstance().removePendingRedPackage(redPackageId)
                    rlRedPackageResult.visibility = View.VISIBLE
                    rlOpenRedPackage.visibility = View.GONE
                    rlRedPackageResult.visibility = View.VISIBLE
                    llReceiveAndReceived.visibility = View.VISIBLE
                    tvRedPackageIsGone.visibility = View.GONE
                    tvCoin.text = info.coin.toString()
                    tvRedPackageState.text = activity.getString(R.string.save_redpackage_coin)
                    refreshBalance()
                }

                // Loading and shake cleanup are posted to the UI thread.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    Logger.i("mmmm", "领取红包失败")
                    ToastUtils.runOnUiThread(Runnable {
                        UiUtils.dismissLoading()
                        val animator = rotateAnimator
                        if (animator != null && animator.isRunning) {
                            animator.cancel()
                            rlOpenRedPackage.rotation = 0.0f
                        }
                    })
                }

                // Each code gets its own handling. 102 marks the packet opened and shows the
                // result panel with the coin from the error data and the repeat text. 103 marks it
                // opened and shows the empty-packet text. 104 only clears the pending mark. Any
                // other code stops the shake and closes the dialog if the result panel was
                // showing. Every path returns NetworkObserver's default toast decision.
                override fun shouldToastApiError(e: ApiException?): Boolean {
                    UiUtils.dismissLoading()
                    val code: Int? = e?.code
                    if (code == null || code != 102) {
                        if (code == null || code != 103) {
                            if (code == null || code != 104) {
                                val animator = rotateAnimator
                                if (animator != null && animator.isRunning) {
                                    animator.cancel()
                                    rlOpenRedPackage.rotation = 0.0f
                                }
                                if (rlRedPackageResult.visibility == View.VISIBLE) {
                                    dialog.dismiss()
                                }
                            } else {
                                AppPrefs.getInstance().removePendingRedPackage(redPackageId)
                            }
                        } else {
                            dialog.show()
                            AppPrefs.getInstance().markRedPackageOpened(redPackageId)
                            AppPrefs.getInstance().removePendingRedPackage(redPackageId)
                            rlOpenRedPackage.visibility = View.GONE
                            rlRedPackageResult.visibility = View.VISIBLE
                            llReceiveAndReceived.visibility = View.GONE
                            tvRedPackageIsGone.visibility = View.VISIBLE
                            tvRedPackageIsGone.text = activity.getString(R.string.open_redpackage_none)
                        }
                    } else {
                        dialog.show()
                        AppPrefs.getInstance().markRedPackageOpened(redPackageId)
                        AppPrefs.getInstance().removePendingRedPackage(redPackageId)
                        val data = e?.data
                        if (data != null && data is JSONObject) {
                            try {
                                val coin = data.getInt("coin")
                                tvCoin.text = coin.toString()
                            } catch (e2: JSONException) {
                                e2.printStackTrace()
                            }
                        }
                        rlOpenRedPackage.visibility = View.GONE
                        rlRedPackageResult.visibility = View.VISIBLE
                        llReceiveAndReceived.visibility = View.VISIBLE
                        tvRedPackageIsGone.visibility = View.GONE
                        tvRedPackageState.text = activity.getString(R.string.open_redpackage_repeat)
                    }
                    return super.shouldToastApiError(e)
                }
            })
    }

    @SuppressLint("WrongConstant")
    private fun startShake() {
        // The previous animator is cancelled first, so repeated taps do not stack animations.
        rotateAnimator?.cancel()
        // 24 keyframes leave 23 gaps across each 1610 ms cycle. The wobble fills the first eight
        // gaps, and the sixteen trailing zeros hold the view still until the cycle repeats.
        val animator = ObjectAnimator.ofFloat(
            rlOpenRedPackage, "rotation", -10f,
            10f, 10f, -10f, -5f, 5f, 5f, -5f,
            0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f
        )
        animator.duration = 1610L
        animator.repeatCount = ValueAnimator.INFINITE
        animator.repeatMode = -1
        animator.start()
        rotateAnimator = animator
    }

    fun addAtUser(user: MentionSpan) {
        // The list is created on first use.
        if (atUserList == null) {
            atUserList = ArrayList()
        }
        atUserList!!.add(user)
    }

    /**
     * Read-only alias for targetId.
     */
    val roomId: String?
        get() = targetId

    fun sendText(editable: Editable?, isPaid: Boolean) {
        Logger.d("TAG", "-----------发送文本消息--------------")
        // Null or empty input sends nothing, but text that is all whitespace still goes out empty
        // after trimming.
        if (editable == null || editable.isEmpty()) {
            return
        }
        val messageJumpInfo = ArrayList<MessageJumpInfo>()
        val uidBuilder = StringBuilder()
        var text = editable.toString().trim()
        val userNames = HashSet<String>()
        // The spans come from the untrimmed editable; only their user ids and names are used.
        val spans = editable.getSpans(0, editable.length, MentionSpan::class.java)
        for (atUser in spans) {
            uidBuilder.append(atUser.getUserId())
            uidBuilder.append(",")
            messageJumpInfo.add(MessageJumpInfo(atUser.getUserId(), "user"))
            userNames.add(atUser.getUserName())
        }
        for (userName in userNames) {
            // replace wraps every occurrence of "@name", including ones typed without a span.
            text = text.replace("@$userName", "<at>@$userName</at>")
        }
        // Drops the trailing comma left by the loop.
        if (uidBuilder.isNotEmpty()) uidBuilder.deleteCharAt(uidBuilder.length - 1)
        // Without mentions the plain overload runs with null atUids. Otherwise the overload that
        // also stores jump infos and atUids on the extra runs.
        if (uidBuilder.isEmpty()) {
            sendAtMessage(text, isPaid, null, true)
        } else {
            val targeIds = uidBuilder.toString()
            sendAtMessage(text, isPaid, targeIds, messageJumpInfo)
        }
    }

    /**
     * Inserts the red-packet message locally with SENT status and adds it to the list. It does not
     * go through sendRemoteMessage. sendRedPackageTitle must already be set by a send.
     */
    fun sendRedPackageMessage() {
        val conversation = conversation ?: return

        val targeId = targetId
        val info = SimpleUserInfo.fromConfig(
            UserInfoConfig.getInstance(),
            RoomInfoManager.getInstance().getMemberRole(targetId),
            RoomInfoManager.getInstance().getUserLevel(),
            RoomInfoManager.getInstance().getFansMedal(),
            RoomInfoManager.getInstance().getVipLevel()
        )
        val obtainRedPackageMsg =
            RoomCustomerMessage.obtainRedPackageMsg(targeId, info, redPackageType, redPackageCoin, sendRedPackageTitle)

        RongIMClient.getInstance().insertOutgoingMessage(
            conversation.conversationType, conversation.targetId,
            Message.SentStatus.SENT, obtainRedPackageMsg,
            object : RongIMClient.ResultCallback<Message>() {
                override fun onSuccess(message: Message?) {
                    addMessageToList(message)
                }

                override fun onError(errorCode: RongIMClient.ErrorCode?) {
                }

            })
    }

    fun sendOpenLiveTip(rid: String, liveType: Int) {
        // liveType 1 and 2 pick a preview text. Any other value leaves the content null, but the
        // message is still built.
        val content: String? = when (liveType) {
            1 -> ToastUtils.getString(R.string.zb_open_live_preview_content)
            2 -> ToastUtils.getString(R.string.user_open_live_preview_content)
            else -> null
        }
        val conversation = conversation ?: return
        val message: RoomCustomerMessage = RoomCustomerLowMessage.obtainOpenLiveMsg(
            targetId,
            SimpleUserInfo.fromConfig(
                UserInfoConfig.getInstance(),
                RoomInfoManager.getInstance().getMemberRole(targetId),
                RoomInfoManager.getInstance().getUserLevel(),
                RoomInfoManager.getInstance().getFansMedal()
            ),
            rid,
            liveType,
            content,
            "room" //跳转直播间jumpKey
        )
        // Inserted locally as SENT and listed. No server report is made.
        RongIMClient.getInstance().insertOutgoingMessage(
            conversation.conversationType, conversation.targetId,
            Message.SentStatus.SENT, message,
            object : RongIMClient.ResultCallback<Message>() {
                override fun onSuccess(message: Message?) {
                    addMessageToList(message)
                }

                override fun onError(errorCode: RongIMClient.ErrorCode?) {

                }

            })
    }

    /**
     * Builds a welcome @-message for one uid with contentType "WelMsg", so insertOutgoingMessage
     * reports it under that type.
     */
    fun atUser(uid: String, userName: String) {
        val messageJumpInfo: MutableList<MessageJumpInfo> = ArrayList()
        messageJumpInfo.add(MessageJumpInfo(uid, "user"))
        val atMessage = RoomCustomerAtMessage.obtain("<at>@$userName</at> 欢迎加入！", false, targetId)
        atMessage.extra.msgInfo.jumpInfos = messageJumpInfo
        atMessage.extra.atUids = uid
        atMessage.extra.msgInfo.contentType = "WelMsg"
        insertOutgoingMessage(atMessage, false, uid)
    }

    /**
     * Unlike the other overload, this one stores jumpInfos and atUids on the extra before
     * inserting.
     */
    private fun sendAtMessage(text: String, isPaid: Boolean, atUids: String?, jumpInfos: List<MessageJumpInfo>) {
        val atMessage = RoomCustomerAtMessage.obtain(text, isPaid, targetId)
        atMessage.extra.msgInfo.jumpInfos = jumpInfos
        atMessage.extra.atUids = atUids
        insertOutgoingMessage(atMessage, isPaid, atUids)
    }

    /**
     * Stores a live @-mention for this room and raises showAtMe. AtUserMessage.sentTime is in
     * seconds and allowed one second of slack. For example, with goInRoomTime 10000, sentTime 8
     * gives 9000 < 10000 and is dropped, while sentTime 9 gives 10000 and is kept. A goInRoomTime
     * of 0, before setConversation, disables the check.
     */
    fun handleRoomMessage(message: AtUserMessage) {
        Logger.d(TAG, "setNewAtMsg goInRoomTime $goInRoomTime message.sentTime : ${message.sentTime}")
        if (goInRoomTime > 0L && message.sentTime * 1000L + 1000L < goInRoomTime) {
            return
        }
        if (message.targetId == targetId) {
            Logger.d(TAG, "有@我的消息，添加到内存列表")
            atMessages.add(message)
            // Keeps only the last five mentions.
            if (atMessages.size > 5) {
                atMessages = atMessages.subList(atMessages.size - 5, atMessages.size)
            }
            showAtMe.value = true
        }
    }

    /**
     * Copies the search copy back into the live list. Nothing is posted here.
     */
    fun restoreMessages() {
        messages.clear()
        messages.addAll(messageList)
    }

    /**
     * Looks for the oldest pending @-mention in a copy of the list. block gets the list and the
     * mention's index, or -1 when no mentions are left. isEarlier is true when the oldest loaded
     * message predates the mention, which means no older page is fetched for it.
     */
    fun findAtMeMessage(block: (List<Message>, Int) -> Unit) {
        if (atMessages.size > 0) {
            var isEarlier = false
            val atMessage = atMessages[0]
            messageList = ArrayList()
            if (messages.size > 0) {
                // The mention's sentTime is in seconds and the message's is in milliseconds.
                if (messages[0].sentTime < atMessage.sentTime * 1000L) {
                    isEarlier = true
                }
                messageList.addAll(messages)
            }
            loadMessageBefore(atMessage, isEarlier, messageList, block)
        } else {
            block(messages, -1)
        }
    }

    /**
     * Scans `list` for the mention's messageId, compared as a String. The first call scans the
     * whole copy. Later calls scan only a fetched page, which was prepended at position 0, so its
     * indices match messageList.
     */
    private fun loadMessageBefore(
        atMessage: AtUserMessage,
        isEarlier: Boolean,
        list: List<Message>,
        block: (List<Message>, Int) -> Unit
    ) {
        list.forEachIndexed { index, m ->
            if (m.messageId.toString() == atMessage.messageId) {
                atMessages.removeAt(0)
                if (atMessages.size == 0) {
                    Logger.d(TAG, "已没有@我的消息了")
                    block(messageList, -1)
                }
                Logger.d(TAG, "找到了@我消息的位置$index")
                block(messageList, index)
                return
            }
        }
        // Older pages are fetched only when the loaded messages do not already reach back past the
        // mention.
        if (!isEarlier) {
            val currentTargetId = targetId
            // Paging continues only for a numeric targetId above 10000, and only while the copy
            // holds fewer than 1000 messages or the mention is older than its first entry.
            if (currentTargetId != null && currentTargetId.toInt() > 10000
                && (messageList.size < 1000 || messageList.size > 0 && atMessage.sentTime * 1000L < messageList[0].sentTime)
            ) {
                Logger.d(TAG, "没找到了@我消息的位置，继续寻找下一页")
                val mid = if (messageList.size > 0) messageList[0].messageId.toLong() else -1L
                roomController.loadHistory(mid,
                    object : RongIMClient.ResultCallback<List<Message>>() {
                        override fun onSuccess(page: List<Message>?) {
                            // An empty page or an error drops this mention, and the search
                            // restarts with the next one. findAtMeMessage rebuilds the copy from
                            // `messages`, so fetched pages are discarded.
                            if (page == null || page.isEmpty()) {
                                atMessages.removeAt(0)
                                findAtMeMessage(block)
                                return
                            }
                            if (page != null) {
                                if (page.isNotEmpty()) {
                                    Collections.reverse(page)
                                }
                                messageList.addAll(0, page)
                                loadMessageBefore(atMessage, isEarlier, page, block)
                            }
                        }

                        override fun onError(errorCode: RongIMClient.ErrorCode?) {
                            atMessages.removeAt(0)
                            findAtMeMessage(block)
                        }
                    })
                return
            }
        }
        // When the mention is not found and no more paging is allowed, it is dropped and the next
        // one is tried.
        atMessages.removeAt(0)
        findAtMeMessage(block)
    }

    /**
     * Sends a gift to one member, or to "all". On success it updates the recent receivers, the
     * coin balance and the level, pushes the effect to the relay, and inserts a local gift message
     * as SENT. It returns at once without a conversation.
     */
    fun sendGift(gift: LiveGift, num: String, receiver: RoomMember) {
        val c = conversation ?: return
        val toUid = if (receiver.isAll) "all" else receiver.uid
        IMRepository.getInstance()
            .sendGiftWithExtra(targetId, toUid, gift.id, num)
            .doOnSubscribe { mCompositeDisposable.add(it) }
            .subscribe(object : NetworkObserver<RoomGiftResponse>() {
                override fun onNext(response: RoomGiftResponse) {
                    Logger.i("mmmm", "送礼成功")
                    if (!receiver.isAll) {
                        // Moves the receiver to the end and keeps two. For example, [A,B] and a
                        // gift to A give [B,A]; then a gift to C gives [B,A,C], which becomes
                        // [A,C].
                        if (recentGiftReceivers.contains(receiver)) {
                            recentGiftReceivers.remove(receiver)
                        }
                        recentGiftReceivers.add(receiver)
                        if (recentGiftReceivers.size > 2) {
                            recentGiftReceivers.removeFirst()
                        }
                    }
                    mutableCoin.value = response.totalMfCoin
                    RoomInfoManager.getInstance().updateLevel(response.identity)
                    // The sender's own gift reaches the relay straight from the response, built
                    // with the user's config data.
                    val extra = RoomCustomExtra()
                    val receiverInfo: SimpleUserInfo?
                    if (receiver.isAll) {
                        receiverInfo = null
                    } else {
                        receiverInfo = SimpleUserInfo()
                        receiverInfo.nickname = receiver.nickname
                        receiverInfo.headPic = receiver.headPic
                        receiverInfo.uid = receiver.uid
                    }
                    extra.toUser = receiverInfo
                    val sender = SimpleUserInfo()
                    sender.nickname = UserInfoConfig.getInstance().nickname
                    sender.headPic = UserInfoConfig.getInstance().headPic
                    sender.uid = UserInfoConfig.getInstance().id
                    extra.user = sender
                    extra.gift = response.gift
                    roomCustomExtraRelay.accept(extra)
                    val message = RoomCustomerMessage.obtainGiftMsg(
                        targetId,
                        response.gift,
                        SimpleUserInfo.fromConfig(
                            UserInfoConfig.getInstance(),
                            RoomInfoManager.getInstance().getMemberRole(targetId),
                            RoomInfoManager.getInstance().getUserLevel(),
                            RoomInfoManager.getInstance().getFansMedal(),
                            RoomInfoManager.getInstance().getVipLevel()
                        ),
                        if (!receiver.isAll) SimpleUserInfo(receiver.uid, receiver.nickname, receiver.headPic) else null
                    )
                    RongIMClient.getInstance().insertOutgoingMessage(
                        c.conversationType, c.targetId, Message.SentStatus.SENT, message,
                        object : RongIMClient.ResultCallback<Message>() {
                            override fun onSuccess(message: Message?) {
                                addMessageToList(message)
                            }

                            override fun onError(errorCode: RongIMClient.ErrorCode?) {
                            }
                        })
                }

                // Code 50203 suppresses the toast, and raises showRecharge only when the error
                // carries JSON data. Every other error is toasted.
                override fun shouldToastApiError(e: ApiException?): Boolean {
                    if (e != null && e.code == 50203) {
                        if (e.data != null && e.data is JSONObject) {
                            showRecharge.value = true
                        }
                        return false
                    }
                    return true
                }
            })
    }

    fun refreshBalance() {
        // The new balance replaces the coin value. Errors go to NetworkObserver's default
        // handling.
        IMRepository.getInstance()
            .fetchCoinBalance(0)
            .doOnSubscribe { mCompositeDisposable.add(it) }
            .subscribe(object : NetworkObserver<UserAudioProfile>() {
                override fun onNext(balance: UserAudioProfile) {
                    mutableCoin.value = balance.coin
                }
            })
    }

    /**
     * Returns early while targetId is null. The request sends only uid and ignores the result.
     */
    fun followUser(uid: String) {
        val roomId = targetId ?: return
        FriendsRepository.getInstance()
            .followUser(uid)
            .doOnSubscribe { mCompositeDisposable.add(it) }
            .subscribe(object : NetworkObserver<Any>() {
                override fun onNext(result: Any) {
                }
            })
    }

    /**
     * Same early return as followUser, and the result is ignored too.
     */
    fun unfollowUser(uid: String) {
        val roomId = targetId ?: return
        FriendsRepository.getInstance()
            .unfollowUser(uid)
            .doOnSubscribe { mCompositeDisposable.add(it) }
            .subscribe(object : NetworkObserver<Any>() {
                override fun onNext(result: Any) {
                }
            })
    }

    /**
     * Loads one page of 50 members through memberFilter. A refresh restarts at page 0 and rebuilds
     * the header section first. The final order is: the "recent" header and recent receivers
     * newest first, the "all members" header, an isAll pseudo-member, then the members page by
     * page.
     */
    fun loadRoomMembers(refresh: Boolean) {
        val roomId = targetId ?: return
        // A load already in flight makes this call return without queuing.
        if (isLoadingMessages.get()) {
            return
        }
        isLoadingMessages.set(true)
        if (refresh) {
            pageIndex = 0
            memberFilter.reset()
        }
        com.orhanobut.logger.Logger.e("加载第 $pageIndex 页")
        ChatRoomRepository.getInstance()
            .getRoomMembers(roomId, 3, pageIndex, 50)
            .map { memberFilter.filter(it) }
            .doOnSubscribe { mCompositeDisposable.add(it) }
            .doOnNext {
                // Later pages skip the header rebuild and are only appended in onNext.
                if (!refresh) {
                    return@doOnNext
                }
                giftReceiverItems.clear()
                if (recentGiftReceivers.size > 0) {
                    giftReceiverItems.add(ToastUtils.getString(R.string.gift_receiver_recent))
                    // Reverse iteration puts the newest recent receiver first. For example, [A,C]
                    // is listed as C, A.
                    val iterator = recentGiftReceivers.listIterator(recentGiftReceivers.size)
                    while (iterator.hasPrevious()) {
                        giftReceiverItems.add(iterator.previous())
                    }
                }
                giftReceiverItems.add(ToastUtils.getString(R.string.gift_receiver_all_members))
                val member = RoomMember()
                member.isAll = true
                member.nickname = ToastUtils.getString(R.string.gift_receiver_all)
                giftReceiverItems.add(member)
            }
            .subscribe(object : NetworkObserver<List<RoomMember>>() {
                override fun onNext(members: List<RoomMember>) {
                    // The flag is cleared on success and on error, so the next load can start.
                    isLoadingMessages.set(false)
                    if (members.isNotEmpty()) {
                        // An empty page leaves pageIndex unchanged, so the next load asks for the
                        // same page again.
                        pageIndex++
                    }
                    giftReceiverItems.addAll(members)
                    mutableGiftReceivers.value = giftReceiverItems
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    isLoadingMessages.set(false)
                }
            })
    }

    /**
     * Only in chatrooms: five seconds after entry, a local notify message with the rTips text is
     * appended as if received. It bypasses addMessageToList, so no filtering, ordering or trimming
     * applies to it.
     */
    private fun startSystemTipTimer() {
        val current = conversation ?: return
        if (current.conversationType == Conversation.ConversationType.CHATROOM) {
            Observable.timer(5L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { mCompositeDisposable.add(it) }
                .subscribe({
                    val message = Message.obtain(
                        conversation!!.targetId,
                        conversation!!.conversationType,
                        RoomNotifyMessage.obtain(MFConfig.getInstance().rTips)
                    )
                    message.messageDirection = Message.MessageDirection.RECEIVE
                    message.sentTime = System.currentTimeMillis()
                    if (messages.size > 0) {
                        // Reuses the last entry's messageId, so later ordered inserts compare
                        // against the same id. With an empty list it keeps whatever id
                        // Message.obtain gave it.
                        message.messageId = messages[messages.size - 1].messageId
                    }
                    messages.add(message)
                    mutableMessageList.value = messages
                }, { it.printStackTrace() })
        }
    }

    /**
     * Delegates the room info request to the controller. Its result is not handled in this class.
     */
    fun onPageStart() {
        roomController.requestRoomInfo()
    }

    /**
     * Lets callers push a single-row refresh through updatedMessage.
     */
    fun updateMessage(message: Message) {
        mutableNewMessage.value = message
    }

    /** The failed message is marked cancelled, then ResendMessageCallback sends a new copy. */
    fun resendMessage(message: Message?) {
        // A null message is ignored.
        if (message == null) return
        message.sentStatus = Message.SentStatus.CANCELED
        RongIMClient.getInstance().setMessageSentStatus(message, ResendMessageCallback(message, this))
    }

    /**
     * Maps to allow=false; cancelForbidWord maps to allow=true.
     */
    fun forbidWord(uid: String) = setForbiddenWords(uid, false)

    fun cancelForbidWord(uid: String) = setForbiddenWords(uid, true)

    /**
     * Returns early without a room. The result is ignored, and errors go to NetworkObserver.
     */
    private fun setForbiddenWords(uid: String, allow: Boolean) {
        val roomId = targetId ?: return
        ChatRoomRepository.getInstance().setForbiddenWords(roomId, uid, allow)
            .doOnSubscribe { mCompositeDisposable.add(it) }
            .subscribe(object : NetworkObserver<ApiResponse2>() {
                override fun onNext(result: ApiResponse2) {
                }
            })
    }

    /**
     * Retries share retryCount with earlier calls, so once five retries have been used, later
     * failures schedule none.
     */
    fun clearUnread() {
        clearUnreadStatus()
    }

    /**
     * Leaves through the controller only when a conversation is set. The conversation and the
     * message list stay as they are.
     */
    fun leaveRoom() {
        if (conversation != null) {
            roomController.leave()
        }
    }

    /**
     * Pushes an extra into the same relay that carries received and sent gifts.
     */
    fun sendCustomExtra(extra: RoomCustomExtra) {
        roomCustomExtraRelay.accept(extra)
    }
}
