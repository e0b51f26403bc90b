/*
 * Drives the me-tab fragment in Robolectric against the rule's mock server. open() answers the
 * my-info path with a fixed profile and every other path with an empty success body, attaches the
 * fragment to a bare activity and drains the main looper. Each test then reads the fragment's
 * views or taps them. The tests check the nickname and coin balance shown, that the
 * customer-service grid item starts the URL activity on the help page, and that a date picked in
 * the age banner's picker reaches the body of the profile update request.
 */
package com.zenlemex.chatapp.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.fourwy.mlynf.R;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.model.UserInfoConfig;
import com.lormedex.calridex.LocalServerRule;
import com.zenlemex.chatapp.activity.UrlActivity;
import com.zenlemex.login.model.MFConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;


import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/** The me tab: my info from the server is shown, nickname and coin balance. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserFragmentTest {

    /**
     * JUnit makes a new test instance per test method, so each test gets its own rule and server,
     * whose dispatcher open() replaces.
     */
    @Rule
    public final LocalServerRule rule = new LocalServerRule();

    /**
     * The dispatcher is set before the fragment is added, so the requests the fragment makes while
     * opening already get the canned answers.
     */
    private UserFragment open() {
        LocalServerRule.initImageLoader();
        rule.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Matching by path prefix lets a query string after the path still reach the
                // profile answer; its mf_coin of 88 is what the balance test reads back as the
                // text 88.
                return new MockResponse().setBody(request.getPath().startsWith("/mf/user/getMyInfoAlt")
                        ? "{\"code\":0,\"msg\":\"\",\"data\":{\"id\":\"7\",\"nickname\":\"Mia\",\"mf_coin\":88,\"birthday\":\"2000-05-20\"}}"
                        : "{\"code\":0,\"msg\":\"\",\"data\":null}");
            }
        });
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UserFragment fragment = new UserFragment();
        // commitNow attaches the fragment at once, so its view exists when requireView is called.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Runs the work the fragment queued on the main thread while starting, so the server's
        // answers are on screen before the tests read the views.
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    @Test
    public void showsMyInfoFromTheServer() {
        UserFragment fragment = open();

        assertEquals("Mia", ((TextView) fragment.requireView().findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals("88", ((TextView) fragment.requireView().findViewById(R.id.tv_balance)).getText().toString());
    }

    /** Customer service from the me tab opens the help and feedback page, where the service chat is held outside check mode. */
    @Test
    public void customerServiceOpensTheHelpPage() {
        UserFragment fragment = open();
        // Drops activities started while the fragment opened, so the next started activity is the
        // one the tap caused.
        shadowOf(fragment.requireActivity()).clearNextStartedActivities();
        AdapterView<?> others = fragment.requireView().findViewById(R.id.gridViewMenuOther);
        // The first item of the other-menu grid is tapped by position alone, with no item view and
        // id 0.
        others.performItemClick(null, 0, 0);

        Intent started = shadowOf(fragment.requireActivity()).getNextStartedActivity();
        assertEquals(UrlActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getStringExtra("extra_url").endsWith(WebConstants.HELP_AND_FEEDBACK));
    }

    /** The me tab's age banner: the birthday picked in its picker is sent as the new birthday. */
    @Test
    public void theAgeBannerSendsThePickedBirthday() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // The flag is set before open() so the fragment is built with the age banner, and cleared
        // right after the tap so the shared config does not carry it into other tests.
        MFConfig.getInstance().showAgeBanner = true;
        UserFragment fragment = open();
        UserInfoConfig.getInstance().signature = "";
        LocalServerRule.forgetTaps();
        fragment.requireView().findViewById(R.id.vAgeOp).performClick();
        MFConfig.getInstance().showAgeBanner = false;

        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so (1999, 0, 2) is 2 January 1999, which the
        // request body must show as 1999-01-02.
        picker.updateDate(1999, 0, 2);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the positive button's handling, including the update request it starts, run before
        // that request is looked for.
        shadowOf(Looper.getMainLooper()).idle();

        RecordedRequest update = rule.takeRequestTo("/user/updateInfo");
        assertTrue(update.getBody().readUtf8().contains("1999-01-02"));
    }
}
