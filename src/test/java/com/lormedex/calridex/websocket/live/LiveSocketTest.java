package com.lormedex.calridex.websocket.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.gj.basemodule.api.HttpManager;
import com.gj.basemodule.common.Consts;
import com.gj.basemodule.model.ResultBean;
import com.lormedex.calridex.live.fragment.LiveChatFragment;
import com.lormedex.calridex.live.messages.ChatMessagePresenter;
import com.lormedex.calridex.live.model.OnSendMsgBean;
import com.lormedex.calridex.live.model.WebSocketAddress;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import tv.zenlemex.core.message.MessageBus;
import tv.zenlemex.core.message.MessageListener;
import tv.zenlemex.core.message.MessageSource;
import tv.zenlemex.core.util.ToastUtils;

/** I2: a chat line typed in the room goes out on its live socket, and the room's echo of it is shown in the room chat. */
@RunWith(RobolectricTestRunner.class)
public class LiveSocketTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        LiveSocketManager.getInstance().removeManager("room7");
        MessageBus.getInstance().clear();
        server.shutdown();
    }

    private static void waitFor(List<?> list, int size) throws InterruptedException {
        for (int i = 0; i < 100 && list.size() < size; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aChatLineIsSentOnTheRoomSocketAndItsEchoIsPosted() throws Exception {
        List<String> sent = new CopyOnWriteArrayList<>();
        List<String> paths = new CopyOnWriteArrayList<>();
        for (int i = 0; i < 2; i++) {
            server.enqueue(new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
                @Override
                public void onMessage(WebSocket webSocket, String text) {
                    sent.add(text);
                    webSocket.send("{\"cmd\":\"onSendMsg\",\"errno\":\"0\",\"msg\":\"\",\"data\":"
                            + "{\"uid\":\"42\",\"nickname\":\"Ann\",\"msgId\":\"42_1\",\"level\":3,\"msg\":\"hello\"}}");
                }

                @Override
                public void onClosing(WebSocket webSocket, int code, String reason) {
                    webSocket.close(code, null);
                }
            }));
        }
        server.start();
        List<MessageSource> received = new CopyOnWriteArrayList<>();
        MessageBus.getInstance().register("onSendMsg", (MessageListener) received::add);
        FragmentActivity room = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LiveChatFragment chat = new LiveChatFragment(null, false);
        room.getSupportFragmentManager().beginTransaction().add(android.R.id.content, chat).commitNow();
        ChatMessagePresenter presenter = new ChatMessagePresenter(chat, false);
        presenter.attach();

        Application app = RuntimeEnvironment.getApplication();
        ToastUtils.init(app);
        HttpManager.getInstance().init(app, Consts.BASE_URL_SERVER, false);
        WebSocketAddress address = new WebSocketAddress();
        address.msgIp = "127.0.0.1";
        address.msgPort = server.getPort();
        address.flowerIp = "127.0.0.1";
        address.flowerPort = server.getPort();
        LiveSocketManager.getInstance().switchRoom("room7", app);
        LiveSocketManager.getInstance().connect(address);
        paths.add(server.takeRequest().getPath());
        paths.add(server.takeRequest().getPath());

        LiveSocketManager.getInstance().sendText("hello");
        waitFor(received, 1);

        assertTrue(paths.get(0), paths.get(0).contains("rid=room7"));
        assertEquals(1, sent.size());
        JSONObject line = new JSONObject(sent.get(0));
        assertEquals("sendMsg", line.getString("cmd"));
        assertEquals("hello", line.getString("msg"));
        assertEquals(1, received.size());
        OnSendMsgBean bean = (OnSendMsgBean) ((ResultBean<?>) received.get(0).payload).data;
        assertEquals("42", bean.uId);
        assertEquals(1, chat.getMessageCount());
        assertEquals("Ann：hello", chat.getMessage(0).msgContent.toString());
        presenter.detach();
    }
}
