/*
 * Builds a ConversationProvider with a real handler and checker and gives it one official and
 * three private conversations. Chat and family square rows are switched off, so no extra rows come
 * first. mergeConversations orders the conversations, and getNormalOffset says where ordinary rows
 * begin. addModels first fills the item list as a refresh, then appends a repeat of a conversation
 * already listed.
 */
package com.gj.rong.conversations

import android.app.Application
import com.gj.rong.bean.RongModel
import com.gj.rong.conversations.connection.ConversationHandler
import com.gj.rong.conversations.lookup.ConversationExistChecker
import com.gj.rong.conversations.provider.ConversationProvider
import com.zenlemex.login.model.MFConfig
import io.rong.imlib.model.Conversation
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * List order: official conversations first, then pinned ones, then the selected conversation,
 * then the rest; a conversation listed once is not added twice.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ConversationProviderTest {

    /**
     * The target id and the title are both id, and top sets the pinned flag.
     */
    private fun conversation(id: String, top: Boolean = false) =
        Conversation.obtain(Conversation.ConversationType.PRIVATE, id, id).apply { isTop = top }

    @Test
    fun selectedConversationFollowsThePinnedOnesAndRowsAreNotRepeated() {
        MFConfig.getInstance().chatOfMsgList = false
        MFConfig.getInstance().familyOfMsgList = false
        val provider = ConversationProvider(ConversationHandler(), ConversationExistChecker())
        val official = conversation("official")
        val pinned = conversation("pinned", top = true)
        val selected = conversation("selected")
        val other = conversation("other")
        // Marked as selected before merging, so the merge can move it up even though the client
        // lists it last.
        provider.setSelectedConversation(RongModel(selected, null))

        // as the IM client lists them: pinned first, then by time
        val merged = provider.mergeConversations(listOf(official), listOf(pinned, other, selected))

        // "selected" comes before "other" although the input had it last, and "official" stays
        // first.
        assertEquals(listOf("official", "pinned", "selected", "other"), merged.map { it.targetId })
        // rows of normal conversations start after the official, pinned and selected ones
        assertEquals(3, provider.getNormalOffset())

        val models = merged.map { RongModel(it, null) }
        provider.addModels(true, models)
        // The first call, a refresh, gives four rows. The second call appends a new model wrapping
        // a new "other" conversation, and the count stays 4, so the repeat is recognised even
        // though it is a new object.
        provider.addModels(false, listOf(RongModel(conversation("other"), null)))
        assertEquals(4, provider.getItems().size)
    }
}
