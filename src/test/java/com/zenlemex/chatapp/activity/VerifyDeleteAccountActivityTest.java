/*
 * Checks VerifyDeleteAccountActivity's delete button against a local server. With the phone and
 * code filled in, the first tap only shows a confirm dialog. The dialog's confirm then sends the
 * lock request carrying the code, starts LoginActivity and finishes the screen. With no code, no
 * dialog appears. Requests are counted and taken from the server's recorded queue.
 */
package com.zenlemex.chatapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.fourwy.mlynf.R;
import com.lormedex.calridex.LocalServerRule;
import com.zenlemex.login.activitys.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/** The account is locked with the SMS code only after the confirm dialog, and the user is sent to login. */
@RunWith(RobolectricTestRunner.class)
public class VerifyDeleteAccountActivityTest {
    @Rule
    public LocalServerRule local = new LocalServerRule();

    @Test
    public void confirmingLocksTheAccountWithTheCodeAndOpensLogin() throws Exception {
        // The single queued answer has code 0, so the lock call counts as successful.
        local.server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"locked\",\"data\":null}"));
        VerifyDeleteAccountActivity activity = Robolectric.buildActivity(VerifyDeleteAccountActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.etPhone)).setText("13800000000");
        ((EditText) activity.findViewById(R.id.etVerifyCode)).setText("4321");

        activity.findViewById(R.id.btnDelete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // No request after the first tap shows that the button alone sends nothing.
        assertEquals(0, local.server.getRequestCount());
        // The dialog is shown under an empty tag, so it is looked up by that tag.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("");
        dialog.requireView().findViewById(R.id.tvConfirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The first recorded request has to be the lock call, with the code in its query.
        RecordedRequest lock = local.server.takeRequest();
        assertTrue(lock.getPath(), lock.getPath().startsWith("/user/lockAccount"));
        assertTrue(lock.getPath(), lock.getPath().contains("4321"));
        Application app = RuntimeEnvironment.getApplication();
        // LoginActivity is started through the application, so the application's shadow holds the
        // intent.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutACodeNoDialogOpens() {
        VerifyDeleteAccountActivity activity = Robolectric.buildActivity(VerifyDeleteAccountActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.etPhone)).setText("13800000000");

        activity.findViewById(R.id.btnDelete).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Without a code the fragment manager holds nothing under the empty tag.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(""));
    }
}
