package com.zenlemex.chatapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.fourwy.mlynf.R;
import com.lormedex.calridex.LocalServerRule;
import com.zenlemex.chatapp.widgets.ConfirmDeleteAccountDialog;
import com.zenlemex.login.activitys.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/** A12 delete the account: the confirmed deletion sends the SMS code and signs out to the login screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VerifyDeleteAccountActivityTest {

    @Rule
    public final LocalServerRule rule = new LocalServerRule();

    @Test
    public void confirmingSendsTheCodeAndOpensTheLogin() throws Exception {
        com.gj.basemodule.BaseApp.appContext = org.robolectric.RuntimeEnvironment.getApplication();
        rule.server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"ok\",\"data\":null}"));
        VerifyDeleteAccountActivity activity = Robolectric.buildActivity(VerifyDeleteAccountActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.etPhone)).setText("13800138000");
        ((EditText) activity.findViewById(R.id.etVerifyCode)).setText("2468");

        activity.findViewById(R.id.btnDelete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment dialog = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ConfirmDeleteAccountDialog) {
                dialog = fragment;
            }
        }
        dialog.requireView().findViewById(R.id.tvConfirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        RecordedRequest request = rule.server.takeRequest(2, TimeUnit.SECONDS);
        assertEquals("/user/lockAccount", request.getRequestUrl().encodedPath());
        assertEquals("2468", request.getRequestUrl().queryParameter("vcode"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
