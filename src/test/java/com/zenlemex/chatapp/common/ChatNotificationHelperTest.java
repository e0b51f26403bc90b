/*
 * Checks ChatNotificationHelper.promptNotificationPermission against the notification switch of
 * Robolectric's NotificationManager. The test registers itself on the default EventBus and counts
 * OnSerialDialogDismissEvent posts in handedOn; each post is the queue being handed on. The time
 * of the last prompt, kept in StrategyWindowCache, decides whether a new prompt may show, and the
 * test moves that time back four days to allow another.
 */
package com.zenlemex.chatapp.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.zenlemex.chatapp.model.OnSerialDialogDismissEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import tv.zenlemex.core.util.ToastUtils;

/**
 * With notifications off the main screen's queue shows the prompt at most once in three days,
 * and every path hands the queue on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatNotificationHelperTest {
    /**
     * JUnit makes a new instance for each test, so the count starts at zero every time.
     */
    private int handedOn;

    @Subscribe
    public void onDismiss(OnSerialDialogDismissEvent event) {
        handedOn++;
    }

    @Before
    public void setUp() {
        ToastUtils.init(RuntimeEnvironment.getApplication());
        // Registration has to come before the helper runs or its events go unseen; tearDown
        // unregisters so the default bus keeps no earlier test's instance.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void notificationsOffShowThePromptOnceInThreeDays() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(manager).setNotificationsEnabled(false);

        ChatNotificationHelper.promptNotificationPermission(activity);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // No event is posted while the prompt is up; the queue waits for it to be dismissed.
        assertEquals(0, handedOn);
        // Showing the prompt stamps the current time, so the stamp is less than a minute old.
        assertTrue(System.currentTimeMillis() - StrategyWindowCache.getInstance().getNotificationTime() < 60_000);

        prompt.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // The looper is idled so the event posted on dismissal is delivered.
        assertEquals(1, handedOn);

        ChatNotificationHelper.promptNotificationPermission(activity);
        // A second call inside three days shows no new dialog but still hands the queue on
        // straight away, raising the count to 2.
        assertSame(prompt, ShadowDialog.getLatestDialog());
        assertEquals(2, handedOn);

        // Four days back is past the three-day window, so the next call shows a fresh dialog.
        StrategyWindowCache.getInstance().setNotificationTime(System.currentTimeMillis() - 4L * 24 * 60 * 60 * 1000);
        ChatNotificationHelper.promptNotificationPermission(activity);
        assertNotSame(prompt, ShadowDialog.getLatestDialog());
    }

    @Test
    public void notificationsOnHandTheQueueOnAtOnce() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Robolectric's notification channels are none, so the pop-up check follows the switch.
        ChatNotificationHelper.promptNotificationPermission(activity);
        // With notifications on, nothing is shown and the event is posted at once.
        assertEquals(1, handedOn);
        assertEquals(null, ShadowDialog.getLatestDialog());
    }
}
