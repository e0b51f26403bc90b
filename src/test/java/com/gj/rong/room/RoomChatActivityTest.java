package com.gj.rong.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.model.UserInfoConfig;
import com.gj.rong.R;
import com.gj.rong.RongCloudDelegate;
import com.gj.rong.room.message.RoomCustomerMessage;
import com.lormedex.calridex.LocalServerRule;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.rong.imlib.model.Message;
import me.drakeet.multitype.MultiTypeAdapter;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/** C8: a chat room opened by its id is checked and joined; a typed text is posted to sendMsg and shown. */
@RunWith(RobolectricTestRunner.class)
public class RoomChatActivityTest {
    @Rule
    public final LocalServerRule local = new LocalServerRule();

    private final Map<String, String> answers = new HashMap<>();

    @Before
    public void setUp() {
        answers.put("/mf/chatRoom/check", "{\"roomId\":\"500\",\"name\":\"Square\"}");
        answers.put("/mf/chatRoom/joinOrQuit", "{\"info\":{\"roomId\":\"500\",\"uid\":\"c8-me\",\"mount\":{\"mountId\":\"0\"}}}");
        answers.put("/mf/chatRoom/sendMsg", "{\"identity\":0}");
        answers.put("/mf/index/getActivities", "[]");
        answers.put("/send/redPackage", "{\"id\":7,\"coin\":100,\"title\":\"luck\"}");
        local.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath().split("\\?")[0];
                String data = answers.containsKey(path) ? answers.get(path) : "{}";
                return new MockResponse().setBody("{\"code\":0,\"msg\":\"ok\",\"data\":" + data + "}");
            }
        });
        UserInfoConfig.getInstance().id = "c8-me";
        RongCloudDelegate.getInstance().init(RuntimeEnvironment.getApplication());
        RongCloudDelegate.getInstance().connect("c8-me", null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        RongCloudDelegate.getInstance().logout2();
    }

    private RecordedRequest request(String path) throws InterruptedException {
        for (RecordedRequest r; (r = local.server.takeRequest(1, TimeUnit.SECONDS)) != null; ) {
            if (r.getPath().startsWith(path)) {
                return r;
            }
        }
        return null;
    }

    private RoomChatActivity openRoom(String roomId) {
        FragmentActivity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RoomChatActivity.Companion.startByRoomId(caller, roomId, false, null, 0);
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertNotNull(intent);
        RoomChatActivity activity = Robolectric.buildActivity(RoomChatActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void aRoomIsCheckedJoinedAndATextIsSentAndShown() throws Exception {
        RoomChatActivity activity = openRoom("500");
        RecordedRequest check = request("/mf/chatRoom/check");
        assertNotNull(check);
        assertTrue(check.getBody().readUtf8().contains("500"));
        assertNotNull(request("/mf/chatRoom/joinOrQuit"));

        ((EditText) activity.findViewById(R.id.edtInput)).setText("hello room");
        activity.findViewById(R.id.btnSend).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        RecordedRequest send = request("/mf/chatRoom/sendMsg");
        assertNotNull(send);
        String body = send.getBody().readUtf8();
        assertTrue(body, body.contains("hello+room") || body.contains("hello room"));
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void aRedPacketIsSentToTheRoomAndShown() throws Exception {
        RoomChatActivity activity = openRoom("500");
        activity.findViewById(R.id.ivRedPackage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtCoin)).setText("100");
        ((EditText) dialog.findViewById(R.id.edtRedPackageNum)).setText("5");
        ((EditText) dialog.findViewById(R.id.edtTitle)).setText("luck");
        Thread.sleep(600); // past the double-tap guard, which reads the wall clock
        dialog.findViewById(R.id.tvSend).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        RecordedRequest send = request("/send/redPackage");
        assertNotNull(send);
        String body = send.getBody().readUtf8();
        assertTrue(body, body.contains("500") && body.contains("100") && body.contains("luck"));
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        Message shown = (Message) ((MultiTypeAdapter) list.getAdapter()).getItems().get(0);
        assertTrue(((RoomCustomerMessage) shown.getContent()).isRedPackageMsg());
    }

    /** C9: the room's view model bans a member through forbiddenWords and lifts the ban again. */
    @Test
    public void aMemberIsBannedAndUnbanned() throws Exception {
        RoomChatActivity activity = openRoom("500");
        RoomViewModel viewModel = new ViewModelProvider(activity).get(RoomViewModel.class);
        viewModel.forbidWord("u2");
        viewModel.cancelForbidWord("u2");
        shadowOf(Looper.getMainLooper()).idle();

        String ban = request("/mf/chatRoom/forbiddenWords").getBody().readUtf8();
        String unban = request("/mf/chatRoom/forbiddenWords").getBody().readUtf8();
        assertTrue(ban, ban.contains("500") && ban.contains("u2"));
        assertTrue(unban, unban.contains("u2") && !unban.equals(ban));
    }
}
