package com.gj.rong

import android.os.Looper
import com.gj.rong.event.CountEvent
import com.gj.rong.event.RongCloudNewMsgEvent
import io.rong.imlib.IRongCallback
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.message.TextMessage
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** K3 (IM connect and unread badge) and C11 (blacklist) through RongCloudDelegate. */
@RunWith(RobolectricTestRunner::class)
class RongCloudDelegateTest {

    class Received {
        val messages = ArrayList<Message>()

        @Subscribe
        fun onEvent(event: RongCloudNewMsgEvent) {
            messages.add(event.message)
        }
    }

    private val received = Received()
    private val delegate = RongCloudDelegate.getInstance()

    @Before
    fun setUp() {
        delegate.init(RuntimeEnvironment.getApplication())
        EventBus.getDefault().register(received)
    }

    @After
    fun tearDown() {
        EventBus.getDefault().unregister(received)
        delegate.logout2()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun sendText(from: String, to: String, text: String) {
        delegate.connect(from, null)
        RongIMClient.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, to, TextMessage.obtain(text), null, null,
            object : IRongCallback.ISendMessageCallback {
                override fun onAttached(message: Message) {}
                override fun onSuccess(message: Message) {}
                override fun onError(message: Message?, errorCode: RongIMClient.ErrorCode?) {}
            })
        idle()
        delegate.logout2()
    }

    @Test
    fun connectDeliversWaitingMessagesAndPostsTheUnreadCount() {
        sendText("k3-sender", "k3-user", "hello")
        sendText("k3-sender2", "k3-user", "hi")
        var connectedAs: String? = null
        delegate.connect("k3-user", object : RongIMClient.ConnectCallback() {
            override fun onSuccess(userId: String?) {
                connectedAs = userId
            }

            override fun onError(errorCode: RongIMClient.ErrorCode?) {}
            override fun onTokenIncorrect() {}
        })
        idle()

        assertEquals("k3-user", connectedAs)
        assertEquals(listOf("k3-sender", "k3-sender2"), received.messages.map { it.senderUserId })
        assertEquals(2, EventBus.getDefault().getStickyEvent(CountEvent::class.java).count)
    }

    @Test
    fun aMissingTokenIsRefusedWithoutConnecting() {
        var refused = false
        delegate.connect("", object : RongIMClient.ConnectCallback() {
            override fun onSuccess(userId: String?) {}
            override fun onError(errorCode: RongIMClient.ErrorCode?) {}
            override fun onTokenIncorrect() {
                refused = true
            }
        })
        idle()
        assertEquals(true, refused)
        assertEquals(null, RongIMClient.getInstance().currentUserId)
    }

    @Test
    fun blacklistAddAndRemove() {
        delegate.connect("c11-user", null)
        idle()
        val statuses = ArrayList<RongIMClient.BlacklistStatus>()
        val query = object : RongIMClient.ResultCallback<RongIMClient.BlacklistStatus>() {
            override fun onSuccess(status: RongIMClient.BlacklistStatus) {
                statuses.add(status)
            }

            override fun onError(errorCode: RongIMClient.ErrorCode?) {}
        }
        delegate.addToBlacklist2("c11-other", null)
        idle()
        delegate.queryBlacklistStatus2("c11-other", query)
        idle()
        delegate.removeFromBlacklist2("c11-other", null)
        idle()
        delegate.queryBlacklistStatus2("c11-other", query)
        idle()
        assertEquals(listOf(RongIMClient.BlacklistStatus.IN_BLACK_LIST, RongIMClient.BlacklistStatus.NOT_IN_BLACK_LIST), statuses)
    }
}
