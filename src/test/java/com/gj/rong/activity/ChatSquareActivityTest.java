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

import java.util.concurrent.TimeUnit;

import io.rong.imlib.model.Conversation;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/** C10: the chat square lists the server's rooms, and a tapped room is checked and opened. */
@RunWith(RobolectricTestRunner.class)
public class ChatSquareActivityTest {
    @Rule
    public final LocalServerRule local = new LocalServerRule();

    @Test
    public void theListedRoomsShowAndATappedOneOpens() throws Exception {
        local.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath().split("\\?")[0];
                String data = path.equals("/mf/chatRoom/list")
                        ? "[{\"roomId\":\"500\",\"name\":\"Square\",\"num\":3},{\"roomId\":\"501\",\"name\":\"Corner\",\"num\":9}]"
                        : path.equals("/mf/chatRoom/check") ? "{\"roomId\":\"501\",\"name\":\"Corner\"}" : "{}";
                return new MockResponse().setBody("{\"code\":0,\"msg\":\"ok\",\"data\":" + data + "}");
            }
        });
        RoomChatActivity.Companion.setLastOpenTime(0);
        ChatSquareActivity activity = Robolectric.buildActivity(ChatSquareActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView rooms = activity.findViewById(R.id.recyclerView);
        rooms.measure(0, 0);
        rooms.layout(0, 0, 1000, 2000);
        assertEquals(2, rooms.getAdapter().getItemCount());
        assertEquals("Corner", ((TextView) rooms.getChildAt(1).findViewById(R.id.tvRoomName)).getText().toString());
        rooms.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(RoomChatActivity.class.getName(), opened.getComponent().getClassName());
        Conversation room = opened.getParcelableExtra(RoomChatActivity.EXTRA_CONVERSATION);
        assertEquals("501", room.getTargetId());
        assertEquals(Conversation.ConversationType.CHATROOM, room.getConversationType());
        RecordedRequest check = null;
        for (RecordedRequest r; (r = local.server.takeRequest(100, TimeUnit.MILLISECONDS)) != null; ) {
            check = r.getPath().startsWith("/mf/chatRoom/check") ? r : check;
        }
        assertNotNull(check);
        String sent = check.getPath() + check.getBody().readUtf8();
        assertTrue(sent, sent.contains("501"));
    }
}
