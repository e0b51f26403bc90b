/*
 * Drives ChatSquareActivity against a local HTTP server that answers the room list and room check
 * paths with fixed JSON. After setup and an idle, the list is laid out by hand so that its rows
 * exist as child views. The test then clicks the second row and reads two things: the intent the
 * activity started and the check request the server recorded. The room id sent in the check must
 * match the id carried by the chat room that was opened.
 */
package com.gj.rong.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gj.rong.R;
import com.gj.rong.room.RoomChatActivity;
import com.lormedex.calridex.LocalServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.rong.imlib.model.Conversation;
import okhttp3.mockwebserver.RecordedRequest;

/** The chat square lists the server's rooms, and a tapped room is checked and opened. */
@RunWith(RobolectricTestRunner.class)
public class ChatSquareActivityTest {
    @Rule
    public final LocalServerRule local = new LocalServerRule();

    @Test
    public void theListedRoomsShowAndATappedOneOpens() throws Exception {
        local.answer("/mf/chatRoom/list",
                "[{\"roomId\":\"500\",\"name\":\"Square\",\"num\":3},{\"roomId\":\"501\",\"name\":\"Corner\",\"num\":9}]");
        local.answer("/mf/chatRoom/check", "{\"roomId\":\"501\",\"name\":\"Corner\"}");
        // Resets the last-open time kept on RoomChatActivity's companion, a shared static, so the
        // tap below does not depend on what an earlier test opened.
        RoomChatActivity.Companion.setLastOpenTime(0);
        ChatSquareActivity activity = Robolectric.buildActivity(ChatSquareActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView rooms = activity.findViewById(R.id.recyclerView);
        // Without a measure and layout the RecyclerView has no child views, and getChildAt(1)
        // would be null. The 1000 by 2000 box is large enough for both rows.
        rooms.measure(0, 0);
        rooms.layout(0, 0, 1000, 2000);
        assertEquals(2, rooms.getAdapter().getItemCount());
        assertEquals("Corner", ((TextView) rooms.getChildAt(1).findViewById(R.id.tvRoomName)).getText().toString());
        // The second row is room 501, the same id the check answer returns, so it cannot be
        // confused with room 500.
        rooms.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(RoomChatActivity.class.getName(), opened.getComponent().getClassName());
        Conversation room = opened.getParcelableExtra(RoomChatActivity.EXTRA_CONVERSATION);
        assertEquals("501", room.getTargetId());
        assertEquals(Conversation.ConversationType.CHATROOM, room.getConversationType());
        RecordedRequest check = local.takeRequestTo("/mf/chatRoom/check");
        assertNotNull(check);
        // The room id may be sent in the query string or in the body, so both are joined before
        // searching for "501".
        String sent = check.getPath() + check.getBody().readUtf8();
        assertTrue(sent, sent.contains("501"));
    }
}
