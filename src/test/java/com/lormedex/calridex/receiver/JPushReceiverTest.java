/*
 * Feeds JPushReceiver a notification-opened intent and checks which screen it starts. Each test
 * builds the intent through opened(), which wraps a JSON extra with a title and a message. The
 * test then sets the login flag and reads the next activity started on the application. A
 * private-message push with a login leads to the conversation screen, while type 0 without a login
 * leads to the welcome screen.
 */
package com.lormedex.calridex.receiver;

import android.app.Application;
import android.content.Intent;

import com.gj.basemodule.BaseApp;
import com.gj.basemodule.config.AppPrefs;
import com.gj.rong.activity.RongConversationActivity;
import com.zenlemex.chatapp.activity.ChatWelcomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;
import tv.zenlemex.core.util.ToastUtils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A tapped push notification opens the screen its type names. */
@RunWith(RobolectricTestRunner.class)
public class JPushReceiverTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // ToastUtils is given the application before each test, ahead of any receiver call.
        ToastUtils.init(app);
        // The app is in the background: no screen of it is started (the receiver drops pushes otherwise).
        BaseApp.activityCount = 0;
    }

    private Intent opened(String extra) {
        return new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .putExtra(JPushInterface.EXTRA_EXTRA, extra)
                .putExtra(JPushInterface.EXTRA_TITLE, "Ann")
                .putExtra(JPushInterface.EXTRA_MESSAGE, "hi");
    }

    @Test
    public void privateMessagePushOpensTheChatWithItsSender() {
        // AppPrefs is a shared instance, so each test sets the login flag itself rather than
        // inheriting it from another test.
        AppPrefs.getInstance().setLoggedIn(true);
        new JPushReceiver().onReceive(app, opened("{\"type\":6,\"fromUid\":\"42\",\"nickname\":\"Ann\"}"));

        // getNextStartedActivity returns null if nothing was started, so a dropped push fails here
        // with a NullPointerException rather than an assertion message.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(RongConversationActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void welcomePushOpensTheWelcomeScreen() {
        AppPrefs.getInstance().setLoggedIn(false);
        new JPushReceiver().onReceive(app, opened("{\"type\":0}"));

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ChatWelcomeActivity.class.getName(), started.getComponent().getClassName());
    }
}
