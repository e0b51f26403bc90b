/*
 * Starts RoomOnlineActivity for room 500 in online mode with one queued member-list body, then
 * checks the request's path and the two listed rows.
 */
package com.gj.rong.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.gj.rong.R;
import com.gj.rong.room.model.RoomMember;
import com.lormedex.calridex.LocalServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import me.drakeet.multitype.MultiTypeAdapter;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/** The online members of a chat room are loaded and listed. */
@RunWith(RobolectricTestRunner.class)
public class RoomOnlineActivityTest {
    @Rule
    public final LocalServerRule local = new LocalServerRule();

    @Test
    public void theRoomMembersAreListed() throws Exception {
        // Queued rather than answered by path, so the first request, whatever its path, gets these
        // two members.
        local.server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"ok\",\"data\":["
                + "{\"uid\":\"u1\",\"nickname\":\"Ann\"},{\"uid\":\"u2\",\"nickname\":\"Bob\"}]}"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RoomOnlineActivity.class)
                .putExtra("type", RoomOnlineActivity.TYPE_ONLINE).putExtra("roomId", "500");
        RoomOnlineActivity activity = Robolectric.buildActivity(RoomOnlineActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The room id is looked for anywhere in the full path, query included.
        RecordedRequest request = local.server.takeRequest(1, TimeUnit.SECONDS);
        assertTrue(request.getPath(), request.getPath().startsWith("/mf/chatRoom/members") && request.getPath().contains("500"));
        MultiTypeAdapter adapter = (MultiTypeAdapter) ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter();
        assertEquals(2, adapter.getItemCount());
        // Items keep the server's order, so index 1 is the second member, Bob.
        assertEquals("Bob", ((RoomMember) adapter.getItems().get(1)).getNickname());
    }
}
