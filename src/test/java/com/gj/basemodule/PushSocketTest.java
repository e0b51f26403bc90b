/*
 * Opens the push socket against a mock server whose upgrade handler sends three frames at once. It
 * then checks the dispatch rules: a frame goes only to listeners of its cmd, and a frame with
 * errno -100 is not handed on but ends the login.
 */
package com.gj.basemodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.gj.basemodule.config.AppPrefs;
import com.gj.basemodule.websocket.service.GPushManager;
import com.lormedex.calridex.LocalServerRule;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import tv.zenlemex.core.message.MessageBus;
import tv.zenlemex.core.message.MessageListener;
import tv.zenlemex.core.message.MessageSource;
import tv.zenlemex.core.util.ToastUtils;

@RunWith(RobolectricTestRunner.class)
public class PushSocketTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        MessageBus.getInstance().clear();
        server.shutdown();
    }

    private void waitFor(List<?> list, int size) throws InterruptedException {
        // Polls up to 100 times at 50 ms, about five seconds, and pumps the main looper each time
        // in case delivery is posted there. It stops early once the list is big enough.
        for (int i = 0; i < 100 && list.size() < size; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aTextForACmdReachesThatCmdsListener() throws Exception {
        ToastUtils.init(RuntimeEnvironment.getApplication());
        // Logged in first, so the assert at the end sees errno -100 turn it off.
        AppPrefs.getInstance().setLoggedIn(true);
        server.enqueue(new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                // No listener is registered for onChatEnd, so this frame must never appear in
                // begins.
                webSocket.send("{\"cmd\":\"onChatEnd\",\"errno\":\"0\",\"msg\":\"\",\"data\":{}}");
                webSocket.send("{\"cmd\":\"onChatBegin\",\"errno\":\"0\",\"msg\":\"\",\"data\":{\"uid\":\"9\"}}");
                webSocket.send("{\"cmd\":\"onChatBegin\",\"errno\":\"-100\",\"msg\":\"expired\"}");
            }
        }));
        server.start();
        List<MessageSource> begins = new ArrayList<>();
        MessageBus.getInstance().register("onChatBegin", (MessageListener) begins::add);

        Application app = RuntimeEnvironment.getApplication();
        // The server is handed over before bindService, which opens the connection.
        LocalServerRule.pushTo(server);

        GPushManager.getInstance().bindService(app);
        waitFor(begins, 1);
        // Waits past the first delivery so the third frame has time to arrive. Only then does a
        // count of one prove that the frame was held back.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("the onChatBegin text with errno -100 is not handed on", 1, begins.size());
        assertTrue(begins.get(0).json.contains("\"uid\":\"9\""));
        assertEquals("errno -100 ends the session", false, AppPrefs.getInstance().loggedIn);
    }
}
