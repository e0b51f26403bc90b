/*
 * Connects the chat client as me and stores an outgoing private text with status SENDING. It then
 * calls MessageUploader.resume, which must post the text to /mf/business/sendMsg and change the
 * stored status to SENT. The stored message is read back through
 * RongConversationActivityTest.storedMessages.
 */
package com.gj.rong.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.gj.basemodule.model.UserInfoConfig;
import com.gj.rong.RongCloudDelegate;
import com.gj.rong.activity.RongConversationActivityTest;
import com.lormedex.calridex.LocalServerRule;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/** A text left sending when the app was closed is sent again as the main screen starts, and then stands as sent. */
@RunWith(RobolectricTestRunner.class)
public class MessageUploaderTest {
    @Rule
    public final LocalServerRule local = new LocalServerRule();

    @After
    public void tearDown() {
        RongCloudDelegate.getInstance().logout();
    }

    @Test
    public void aTextLeftSendingIsSentAgainAndMarkedSent() throws Exception {
        // The single queued answer is a success with empty data, the response after which the
        // message counts as sent.
        local.server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"ok\",\"data\":{}}"));
        UserInfoConfig.getInstance().id = "me";
        RongCloudDelegate.getInstance().init(RuntimeEnvironment.getApplication());
        RongCloudDelegate.getInstance().connect("me", null);
        // Stores the text locally in the conversation up-friend with status SENDING; this call
        // sends nothing.
        RongIMClient.getInstance().insertOutgoingMessage(Conversation.ConversationType.PRIVATE, "up-friend",
                Message.SentStatus.SENDING, TextMessage.obtain("still pending"), null);
        shadowOf(Looper.getMainLooper()).idle();

        // resume is called directly, as the main screen's start would call it, after the insert
        // has been idled through.
        MessageUploader.getInstance().resume();
        shadowOf(Looper.getMainLooper()).idle();

        RecordedRequest send = local.server.takeRequest();
        assertTrue(send.getPath().startsWith("/mf/business/sendMsg"));
        assertTrue(send.getBody().readUtf8().contains("still pending"));
        // Index 0 is the only message in the conversation.
        assertEquals(Message.SentStatus.SENT, RongConversationActivityTest.storedMessages("up-friend").get(0).getSentStatus());
    }
}
