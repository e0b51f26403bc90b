/*
 * Covers the settings page's navigation rows and its logout flow. The open helper sets the shared
 * BaseApp.appContext before building the page, so every test goes through it. The logout test
 * seeds AppPrefs.loggedIn as true and queues one success answer. It then confirms the dialog,
 * drains the main looper, and checks the logout request, the cleared flag and the started
 * LoginActivity.
 */
package com.zenlemex.chatapp.mine.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;

import com.fourwy.mlynf.R;
import com.gj.basemodule.config.AppPrefs;
import com.lormedex.calridex.LocalServerRule;
import com.lormedex.calridex.activities.AnimSettingsActivity;
import com.lormedex.calridex.activities.PingActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import com.zenlemex.login.activitys.LoginActivity;

/** The settings rows open their pages. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingsActivityTest {

    @Rule
    public final LocalServerRule rule = new LocalServerRule();

    private SettingsActivity open() {
        com.gj.basemodule.BaseApp.appContext = RuntimeEnvironment.getApplication();
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    @Test
    public void rowsOpenTheirPages() {
        SettingsActivity activity = open();
        activity.findViewById(R.id.settings_rl_account).performClick();
        // Each row's intent is popped right after its click, so the next check reads the next
        // row's intent and not a leftover one.
        assertEquals(AccountSafeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.settings_rl_anim_settings).performClick();
        assertEquals(AnimSettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.settings_rl_help).performClick();
        assertEquals(PingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Log out, confirmed in the dialog, posts the logout, clears the login flag and opens the login screen. */
    @Test
    public void logoutPostsAndOpensLogin() throws Exception {
        // Starting from true lets the final check show that logout cleared the flag.
        AppPrefs.getInstance().loggedIn = true;
        // Success answer for the logout request.
        rule.server.enqueue(LocalServerRule.ok("null"));
        SettingsActivity activity = open();
        activity.findViewById(R.id.settings_btn_logout).performClick();
        // Returns the most recent android.app.AlertDialog shown; the cast fails if the page showed
        // a different dialog type.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The dialog's second button, "确定", confirms.
        assertEquals(activity.getString(R.string.determine), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the tasks queued on the main looper, so work scheduled by the confirm click has
        // finished before the assertions.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // The request is looked up by its path; null here means logout never reached the server.
        assertNotNull(rule.takeRequestTo("/user/logout"));
        assertFalse(AppPrefs.getInstance().loggedIn);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
