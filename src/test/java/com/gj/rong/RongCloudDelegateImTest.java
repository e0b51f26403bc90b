/*
 * Exercises the IM delegate end to end on the Robolectric main looper. It sends messages of the
 * app's own types while logged in as one user, then logs in as the recipient and collects what
 * reaches this test on the default EventBus. The connection listener is added before the first
 * connect, so the last status in its list is always the current one. The sticky CountEvent carries
 * the badge total. The subscriber registers only after the sender has logged out, so only the
 * events from the recipient's session reach received.
 */
package com.gj.rong;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.gj.basemodule.model.UserInfoConfig;
import com.gj.rong.event.CountEvent;
import com.gj.rong.event.RongCloudNewMsgEvent;
import com.gj.rong.message.CustomDynamicNotifyMessage;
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

/**
 * The app's own message types, registered by the delegate, reach the user decoded; the badge
 * counts only the counted types; the connection listeners follow connect and logout.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RongCloudDelegateImTest {

    /**
     * Filled by onNewMessage. The assertions read it only after the main looper has been idled,
     * and they expect the events in the order the messages were sent.
     */
    private final List<RongCloudNewMsgEvent> received = new ArrayList<>();

    @Subscribe
    public void onNewMessage(RongCloudNewMsgEvent event) {
        received.add(event);
    }

    @After
    public void tearDown() {
        // The default EventBus instance is shared by every test in the process. Unregistering
        // stops it delivering to a finished test object, and logging out leaves the singleton
        // delegate disconnected for the next test.
        EventBus.getDefault().unregister(this);
        RongCloudDelegate.getInstance().logout();
    }

    @Test
    public void ownMessageTypesArriveDecodedAndOnlyCountedOnesRaiseTheBadge() {
        RongCloudDelegate delegate = RongCloudDelegate.getInstance();
        delegate.init(RuntimeEnvironment.getApplication());
        List<RongIMClient.ConnectionStatusListener.ConnectionStatus> statuses = new ArrayList<>();
        // Added before any connect, so the list records the status changes of both sessions and
        // not only the latest one.
        delegate.addConnectionStatusListener(statuses::add);

        // Connecting as "k3-friend" makes both sends below come from that user and go to "k3-me".
        // The null means no connect callback is wanted.
        delegate.connect("k3-friend", null);
        RongIMClient.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, "k3-me",
                CustomNotifMessage.obtainNone("gift sent"), null, null, null);
        RongIMClient.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, "k3-me",
                new CustomDynamicNotifyMessage("liked your post", null), null, null, null);
        delegate.logout();
        // Running the queued logout work here means the recipient's connect below starts from a
        // disconnected client.
        shadowOf(Looper.getMainLooper()).idle();
        EventBus.getDefault().register(this);

        UserInfoConfig.getInstance().ryToken = "k3-me";
        delegate.connect(UserInfoConfig.getInstance().ryToken, null);
        // Idling lets the connect finish and lets the delegate hand the waiting messages to the
        // registered subscriber.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED, statuses.get(statuses.size() - 1));
        // Exactly two events, one per message sent, so the reconnect delivered nothing twice.
        assertEquals(2, received.size());
        assertEquals("gift sent", ((CustomNotifMessage) received.get(0).message.getContent()).getContent());
        assertEquals("liked your post", ((CustomDynamicNotifyMessage) received.get(1).message.getContent()).getContent());
        // the notice type is stored but not counted; the dynamic notice counts
        assertEquals(1, EventBus.getDefault().getStickyEvent(CountEvent.class).count);

        // The test logs out itself instead of waiting for tearDown, so it can check that
        // DISCONNECTED reaches the listener.
        delegate.logout();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED, statuses.get(statuses.size() - 1));
    }
}
