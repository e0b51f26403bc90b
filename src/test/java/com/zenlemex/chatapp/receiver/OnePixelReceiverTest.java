/*
 * Calls OnePixelReceiver directly with a screen-off intent and checks that it starts OnePxActivity
 * with FLAG_ACTIVITY_NEW_TASK. The test then builds that page from the same intent while the power
 * manager reports the screen off. It checks the one-pixel window and that the page stays open,
 * then flips the screen on and resumes, which must finish the page. Last, it checks that a
 * screen-on broadcast starts nothing.
 */
package com.zenlemex.chatapp.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.PowerManager;

import com.zenlemex.chatapp.activity.OnePxActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Keep-alive: the screen going off starts the one-pixel page, which closes once the screen is on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OnePixelReceiverTest {

    @Test
    public void screenOffStartsTheOnePixelPageThatClosesWhenTheScreenIsOn() {
        Application app = RuntimeEnvironment.getApplication();
        // The receiver is created and invoked by hand with the application as context, so no
        // registration is involved.
        new OnePixelReceiver().onReceive(app, new Intent(Intent.ACTION_SCREEN_OFF));

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(OnePxActivity.class.getName(), started.getComponent().getClassName());
        // Starting an activity from a non-activity context such as the application needs
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        PowerManager power = (PowerManager) app.getSystemService(Application.POWER_SERVICE);
        // Not interactive means screen off, the state in which the page must stay open.
        shadowOf(power).setIsInteractive(false);
        ActivityController<OnePxActivity> page = Robolectric.buildActivity(OnePxActivity.class, started).setup();
        // Window width of 1 pixel.
        assertEquals(1, page.get().getWindow().getAttributes().width);
        assertTrue(!page.get().isFinishing());

        shadowOf(power).setIsInteractive(true);
        // Resuming with the screen now on reruns the page's check, which finishes it.
        page.pause().resume();
        assertTrue(page.get().isFinishing());

        new OnePixelReceiver().onReceive(app, new Intent(Intent.ACTION_SCREEN_ON));
        // Null means the screen-on broadcast started no activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
