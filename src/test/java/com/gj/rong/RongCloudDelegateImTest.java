package com.gj.rong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.gj.basemodule.model.UserInfoConfig;
import com.gj.rong.event.CountEvent;
import com.gj.rong.event.RongCloudNewMsgEvent;
import com.gj.rong.message.CustomNotifMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/** K3: the IM connection with the user's token, new messages and the unread badge, through the delegate. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RongCloudDelegateImTest {

    private final List<RongCloudNewMsgEvent> received = new ArrayList<>();

    @Subscribe
    public void onNewMessage(RongCloudNewMsgEvent event) {
        received.add(event);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        RongCloudDelegate.getInstance().logout2();
    }

    @Test
    public void connectsWithTheUsersTokenAndHandsOnWhatOthersSentMeanwhile() {
        RongCloudDelegate delegate = RongCloudDelegate.getInstance();
        delegate.init(RuntimeEnvironment.getApplication());
        EventBus.getDefault().removeAllStickyEvents();
        EventBus.getDefault().register(this);
        List<RongIMClient.ConnectionStatusListener.ConnectionStatus> statuses = new ArrayList<>();
        delegate.addConnectionStatusListener(statuses::add);

        // another user writes while this one is away: a text and a notice of the app's own type
        delegate.connect("k3-friend", null);
        RongIMClient.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, "k3-me", TextMessage.obtain("hello"), null, null, null);
        RongIMClient.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, "k3-me", CustomNotifMessage.obtainNone("gift sent"), null, null, null);
        delegate.logout2();
        shadowOf(Looper.getMainLooper()).idle();
        received.clear();
        statuses.clear();

        UserInfoConfig.getInstance().ryToken = "k3-me";
        String[] connectedAs = new String[1];
        delegate.connect(UserInfoConfig.getInstance().ryToken, new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String userId) {
                connectedAs[0] = userId;
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }

            @Override
            public void onTokenIncorrect() {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("k3-me", connectedAs[0]);
        assertEquals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED, statuses.get(statuses.size() - 1));
        assertEquals(2, received.size());
        Message text = received.get(0).message;
        assertEquals("k3-friend", text.getSenderUserId());
        assertEquals(Message.MessageDirection.RECEIVE, text.getMessageDirection());
        assertEquals("hello", ((TextMessage) text.getContent()).getContent());
        assertEquals(0, received.get(1).leftCount);
        assertTrue(received.get(1).message.getContent() instanceof CustomNotifMessage);
        assertEquals("gift sent", ((CustomNotifMessage) received.get(1).message.getContent()).getContent());
        // the badge counts the text only: the notice type is stored, not counted
        assertEquals(1, EventBus.getDefault().getStickyEvent(CountEvent.class).count);

        delegate.logout2();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED, statuses.get(statuses.size() - 1));
    }
}
