/*
 * Builds the app's launch intent, checks that it names ChatWelcomeActivity, then starts that
 * screen and lets its delayed work run. The test build's signature is expected to count as
 * foreign, so the screen must finish, show the sign-error toast and open nothing else.
 */
package com.zenlemex.chatapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.fourwy.mlynf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The launcher opens the welcome screen, whose signing-certificate check stops a foreign build. */
@RunWith(RobolectricTestRunner.class)
public class ChatWelcomeActivityTest {

    @Test
    public void theLauncherShowsTheWelcomeScreenWhichStopsAForeignSignature() {
        Application app = RuntimeEnvironment.getApplication();
        // The launcher component comes from the manifest, so this also checks the manifest entry
        // and not only the activity code.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(ChatWelcomeActivity.class.getName(), launch.getComponent().getClassName());

        ChatWelcomeActivity activity = Robolectric.buildActivity(ChatWelcomeActivity.class, launch).setup().get();
        // The main looper's clock moves forward three seconds, so tasks the screen posts with a
        // delay of up to that long run before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertTrue(activity.isFinishing());
        assertTrue(ShadowToast.showedToast(app.getString(R.string.welcome_sign_error_tip)));
        // Nothing was started, so the screen stops before it moves on to any other screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
