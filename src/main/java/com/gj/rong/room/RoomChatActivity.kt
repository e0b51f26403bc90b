/*
 * Opens a room chat screen only after a server check of the room, then hosts the chat and
 * pinned-message fragments for it. Callers go through startByRoomId or startDebounced; a
 * successful check calls launch, which packs the conversation, a numeric room type and the
 * returned SimpleRoomData into the Intent. initData reads those extras back, builds the view model
 * for that room type, adds the two fragments if they aren't already present, and passes the room
 * data to RoomMsgManager. Back presses and activity results go to the chat fragment first, and
 * finish tells the view model to leave the room.
 */
package com.gj.rong.room

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.Gravity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import com.gj.basemodule.BaseApp
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.observer.BaseObserver
import com.gj.basemodule.ui.dialog.MessageDialog2
import com.gj.basemodule.utils.FragmentUtils
import com.gj.rong.R
import com.gj.rong.room.model.SimpleRoomData
import com.gj.rong.utils.SpannableUtils
import com.gyf.immersionbar.ImmersionBar
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.disposables.Disposable
import io.rong.imlib.model.Conversation
import tv.zenlemex.core.log.Logger
import tv.zenlemex.core.network.exception.ApiException

class RoomChatActivity : BaseMFragmentActivity() {

    companion object {
        const val EXTRA_CONVERSATION = "extra_conversation"

        /**
         * Companion state is shared by every caller in the process: the time of the last start
         * attempt and the in-flight room check.
         */
        var lastOpenTime: Long = 0
        var disposable: Disposable? = null

        /**
         * 进入房间，600 毫秒内的重复调用会被忽略
         */
        @JvmStatic
        @JvmOverloads
        fun startDebounced(
            context: FragmentActivity,
            conversation: Conversation,
            autoShowIntroduce: Boolean = false
        ) {
            val now = System.currentTimeMillis()
            Logger.d("RoomChatActivity", "time:${now - lastOpenTime}")
            // The window counts from the last attempt, not the last successful start, because
            // lastOpenTime is updated on every call; taps at 0, 400 and 900 ms all fall within 600
            // ms of the previous one, so only the first starts a check.
            if (System.currentTimeMillis() - lastOpenTime > 600) {
                // A newer accepted call cancels a pending check, so at most one room check is in
                // flight.
                disposable?.run { if (!isDisposed) dispose() }
                ChatRoomRepository.getInstance()
                    .checkCanEnterRoom(conversation.targetId) // 检查房间状态
                    .doOnSubscribe { disposable = it }
                    .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(context, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(object : BaseObserver<SimpleRoomData>() {
                        override fun onNext(t: SimpleRoomData) {
                            launch(context, conversation, t)
                        }

                        override fun onApiFailed(e: ApiException?): Boolean {
                            // Codes 102 and 103 clear the local conversation data for the room and
                            // return true; code 106 shows the server message in a dialog and
                            // returns false; any other code returns true.
                            if (e?.code == 103 || e?.code == 102) {
                                RoomMsgManager.getInstance()    // 清除聊天室数据
                                    .clearConversation(conversation.targetId)
                                return true
                            } else if (e?.code == 106) {
                                // The dialog uses the activity held by BaseApp when it is still
                                // available, else the calling activity.
                                val activity = BaseApp.getActivityRef().get()
                                MessageDialog2.Builder(activity ?: context)
                                    .setMessage(SpannableUtils.createSpannable(context, e.message, null, null) as CharSequence)
                                    .setMessageGravity(Gravity.CENTER)
                                    .setPositiveText(R.string.i_know)
                                    .setSinglePositiveButton(true)
                                    .setPositiveListener { }
                                    .create().show()
                                return false
                            }
                            return true
                        }
                    })
            }
            lastOpenTime = System.currentTimeMillis()
        }

        /**
         * 进入房间
         * @param roomId 房间id
         * @param roomType 房间类型 1 群组 2 聊天室，为 0 时按房间id判断
         */
        @JvmOverloads
        fun startByRoomId(context: FragmentActivity, roomId: String, showIntroduce: Boolean = true, fromId: String? = null, roomType: Int = 0) {
            // With roomType 0 the id must parse as a Long: "20000" gives 1 (GROUP), "500" gives 2
            // (CHATROOM).
            val finalType = if (roomType == 0) if (roomId.toLong() > 10000) 1 else 2 else roomType
            startDebounced(context, Conversation.obtain(if (finalType == 1) Conversation.ConversationType.GROUP else Conversation.ConversationType.CHATROOM, roomId, fromId), showIntroduce)
        }

        fun launch(context: FragmentActivity, conversation: Conversation, t: SimpleRoomData) {
            val intent = Intent(context, RoomChatActivity::class.java)
            // 保存房间名称
            conversation.setConversationTitle(t.name)
            intent.putExtra(EXTRA_CONVERSATION, conversation)
            // The type is derived from the conversation itself: 1 for GROUP, 2 for any other type.
            intent.putExtra(EXTRA_ROOM_TYPE, if (conversation.conversationType == Conversation.ConversationType.GROUP) 1 else 2)
            intent.putExtra(EXTRA_ROOM_DATA, t)
            context.startActivity(intent)
        }

        const val EXTRA_ROOM_TYPE = "extra_room_type"
        const val EXTRA_ROOM_DATA = "extra_room_data"
    }

    private var roomType = 2       // 房间类型 1、群组 2、聊天室（默认）
    private var viewModel: RoomViewModel? = null

    private var roomChatFragment: RoomChatFragment? = null
    private var topMsgFragment: TopMsgFloatFragment? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_room_chat
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this).keyboardEnable(true).init()

    }

    override fun initData(savedInstanceState: Bundle?) {
        val conversation: Conversation? = intent.getParcelableExtra(EXTRA_CONVERSATION)
        // Defaults to 2 (chatroom) when the extra is absent.
        roomType = intent.getIntExtra(EXTRA_ROOM_TYPE, 2)
        // Requires the SimpleRoomData extra that launch puts in; a missing extra makes this cast
        // throw.
        val roomData = intent.getParcelableExtra<Parcelable>(EXTRA_ROOM_DATA) as SimpleRoomData
        viewModel = ViewModelProvider(this, RoomViewModelFactory(roomType)).get(RoomViewModel::class.java)
        if (conversation != null) {
            // Fragments restored by the fragment manager after recreation are reused here, so they
            // are not added a second time.
            roomChatFragment = supportFragmentManager.findFragmentById(R.id.flRoomChat) as? RoomChatFragment
            topMsgFragment = supportFragmentManager.findFragmentById(R.id.flRoomChatTopMsg) as? TopMsgFloatFragment
            if (roomChatFragment == null) {
                roomChatFragment = RoomChatFragment.newInstance(conversation, roomType)
                FragmentUtils.addFragment(supportFragmentManager, roomChatFragment!!, R.id.flRoomChat)
            }

            if (topMsgFragment == null) {
                topMsgFragment = TopMsgFloatFragment.newInstance(roomType == 1)
                FragmentUtils.addFragment(supportFragmentManager, topMsgFragment!!, R.id.flRoomChatTopMsg)
            }
        }
        RoomMsgManager.getInstance().setRoomData(roomData)
    }

    override fun initListener() {
    }

    override fun initObserver() {

    }

    override fun onBackPressed() {
        // The chat fragment handles back first; if it returns anything but true, or there is no
        // fragment, the default back handling runs.
        if (roomChatFragment?.onBackPressed() != true) {
            super.onBackPressed()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are forwarded to the chat fragment after the default handling.
        roomChatFragment?.onActivityResult(requestCode, resultCode, data)
    }

    override fun finish() {
        // Leaving the room happens whenever finish is called, before the activity closes.
        viewModel?.leaveRoom()
        super.finish()
    }
}
