/*
 * Follows one message from arrival into the conversation list. The test connects as "c1-friend",
 * sends a text to "c1-me" and logs out. It then creates ConversationListViewModel, subscribes to
 * its adapter changes and items, and connects as "c1-me". The server's dispatcher answers the user
 * info path with a nickname for c1-friend and every other path with an empty data object. Loading
 * and the user info lookup finish off the main thread, so each step is awaited by polling. The
 * subscriptions are made before the connect so the INSERT at row 0 is seen.
 */
package com.gj.rong.conversations

import android.app.Application
import android.os.Looper
import com.gj.rong.RongCloudDelegate
import com.gj.rong.bean.RongModel
import com.gj.rong.conversations.viewmodel.ConversationListViewModel
import com.lormedex.calridex.LocalServerRule
import com.zenlemex.login.model.MFConfig
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.message.TextMessage
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * A message that arrives makes its conversation appear in the message list with its unread
 * count and the sender's name from /IM/getMessageUserInfoList; a refresh reads the list from the IM
 * client, and opening the conversation marks it read.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ConversationListViewModelTest {

    @get:Rule
    val local = LocalServerRule(false)
    private val delegate = RongCloudDelegate.getInstance()

    @Before
    fun setUp() {
        // A dispatcher picks the answer by path, so requests made in any order get the right body.
        local.server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = when {
                request.path!!.contains("/IM/getMessageUserInfoList") ->
                    MockResponse().setBody("""{"code":0,"msg":"ok","data":[{"uid":"c1-friend","nickname":"Ann"}]}""")
                else -> MockResponse().setBody("""{"code":0,"msg":"ok","data":{}}""")
            }
        }
        val app = RuntimeEnvironment.getApplication()
        delegate.init(app)
        // no chat square or family square rows above the conversations
        MFConfig.getInstance().chatOfMsgList = false
        MFConfig.getInstance().familyOfMsgList = false
    }

    @After
    fun tearDown() {
        delegate.logout()
    }

    /** Runs the main looper until the condition holds (io work runs on its own threads). */
    private fun await(condition: () -> Boolean) {
        // Idles and sleeps 20 ms per round for up to 5000 ms. The final assertTrue fails the test
        // if the condition never held.
        val end = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(condition())
    }

    @Test
    fun arrivingMessageShowsItsConversationAndOpeningItMarksItRead() {
        delegate.connect("c1-friend", null)
        // Sent while connected as c1-friend, so c1-me will see one unread message in a
        // conversation with c1-friend.
        RongIMClient.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, "c1-me",
            TextMessage.obtain("hello"), null, null, null)
        delegate.logout()
        // Idling finishes the logout before the view model exists, so the view model sees only the
        // recipient's session.
        shadowOf(Looper.getMainLooper()).idle()

        val viewModel = ConversationListViewModel()
        val changes = ArrayList<AdapterUI>()
        var data: ConversationsData? = null
        viewModel.adapterDataChange.subscribe { changes.add(it) }
        viewModel.items.subscribe { data = it }

        delegate.connect("c1-me", null)
        // The new conversation must be inserted at row 0 before any refresh is asked for.
        await { changes.contains(AdapterUI(Changer.INSERT, 0)) }
        // The refresh reads the conversations from the IM client. The data marked isRefresh
        // carries that result.
        viewModel.updateListEnabled(true)
        await { data?.isRefresh == true && data!!.items.isNotEmpty() }
        val row = data!!.items[0] as RongModel
        assertEquals("c1-friend", row.conversation.targetId)
        assertEquals(1, row.conversation.unreadMessageCount)
        // The same row object is polled because its userInfo is filled in later, once the user
        // info request has answered.
        await { row.userInfo?.nickname == "Ann" }

        // After the conversation is opened, the list is refreshed again so that the row read back
        // from the client shows an unread count of 0.
        viewModel.openConversation(row.conversation)
        viewModel.updateListEnabled(true)
        await { (data!!.items[0] as RongModel).conversation.unreadMessageCount == 0 }
    }
}
