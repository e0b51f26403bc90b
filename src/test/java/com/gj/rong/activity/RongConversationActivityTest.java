package com.gj.rong.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.model.UserInfoConfig;
import com.gj.rong.R;
import com.gj.rong.RongCloudDelegate;
import com.lormedex.calridex.LocalServerRule;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/** C2: in a private chat a typed text is sent to the server, stored as sent and shown in the chat. */
@RunWith(RobolectricTestRunner.class)
public class RongConversationActivityTest {
    @Rule
    public final LocalServerRule local = new LocalServerRule();

    @After
    public void tearDown() {
        RongCloudDelegate.getInstance().logout2();
    }

    @Test
    public void aTypedTextIsPostedStoredAsSentAndShown() throws Exception {
        local.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String data = request.getPath().startsWith("/mf/index/getActivities") ? "[]" : "{}";
                return new MockResponse().setBody("{\"code\":0,\"msg\":\"ok\",\"data\":" + data + "}");
            }
        });
        UserInfoConfig.getInstance().id = "c2-me";
        RongCloudDelegate.getInstance().init(RuntimeEnvironment.getApplication());
        RongCloudDelegate.getInstance().connect("c2-me", null);
        shadowOf(Looper.getMainLooper()).idle();

        RongConversationActivity.startChat(RuntimeEnvironment.getApplication(), "c2-friend", "Friend", "", false);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        RongConversationActivity activity = Robolectric.buildActivity(RongConversationActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.et_input)).setText("hello there");
        activity.findViewById(R.id.btn_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        RecordedRequest send = null;
        for (RecordedRequest r; (r = local.server.takeRequest(1, TimeUnit.SECONDS)) != null; ) {
            if (r.getPath().startsWith("/mf/business/sendMsg")) {
                send = r;
            }
        }
        assertTrue(send != null);
        String body = send.getBody().readUtf8();
        assertTrue(body, body.contains("hello+there") || body.contains("hello there"));
        List<Message> stored = new ArrayList<>();
        RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, "c2-friend", -1, 10,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        stored.addAll(messages);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("hello there", ((TextMessage) stored.get(0).getContent()).getContent());
        assertEquals(Message.SentStatus.SENT, stored.get(0).getSentStatus());
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }
}
