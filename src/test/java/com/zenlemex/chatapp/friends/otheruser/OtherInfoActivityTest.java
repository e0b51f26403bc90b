/*
 * Opens another user's profile, uid 7, with the server's answer already primed, and checks what
 * the screen shows and sends. open primes a plain profile answer and hands off to openAsked.
 * openAsked sets the signed-in id, builds the activity with the user id extra, takes the profile
 * request and idles the main looper so the answer is applied. Tests that need another answer, or a
 * refusal, prime it first and then call openAsked.
 */
package com.zenlemex.chatapp.friends.otheruser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.fourwy.mlynf.R;
import com.gj.basemodule.model.UserInfoConfig;
import com.lormedex.calridex.LocalServerRule;
import com.zenlemex.chatapp.friends.otheruser.activity.OtherInfoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Another user's profile asks the server for that user and shows the nickname it returns. */
@RunWith(RobolectricTestRunner.class)
public class OtherInfoActivityTest {
    @Rule
    public final LocalServerRule local = new LocalServerRule();

    private OtherInfoActivity open() throws InterruptedException {
        // A minimal profile with an empty gallery; the nickname is the value the title check
        // reads.
        local.answer("/user/getUserInfo", "{\"id\":\"7\",\"nickname\":\"Ann\",\"gallery\":[]}");
        return openAsked();
    }

    /** Opens user 7's profile with the server's answer already set. */
    private OtherInfoActivity openAsked() throws InterruptedException {
        // The signed-in id differs from the viewed uid 7, so the screen shows someone else's
        // profile.
        UserInfoConfig.getInstance().id = "1";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtherInfoActivity.class)
                .putExtra(OtherInfoActivity.EXTRA_USER_ID, "7");
        OtherInfoActivity activity = Robolectric.buildActivity(OtherInfoActivity.class, intent).setup().get();
        // Asserting on the path with uid=7 shows that the intent extra reaches the request; the
        // idle after it lets the answer update the views.
        assertNotNull(local.takeRequestTo("/user/getUserInfo?uid=7"));
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void theProfileShowsTheUserTheServerReturns() throws Exception {
        OtherInfoActivity activity = open();

        // The title view's id comes from another module's R class; the screen puts the nickname
        // there.
        TextView title = activity.findViewById(com.sobot.chat.R.id.tvTitle);
        assertEquals("Ann", title.getText().toString());
    }

    /** For her, the call button on a man's profile offers the call when his version, 7.0, is past 6.5.4. */
    @Test
    public void theCallIsOfferedForANewerVersion() throws Exception {
        UserInfoConfig.getInstance().sex = 2;
        local.answer("/user/getUserInfo", "{\"id\":\"7\",\"nickname\":\"Bo\",\"sex\":\"1\",\"toVersion\":\"7.0\","
                + "\"videoAuth\":\"1\",\"videoPrice\":\"10\",\"videoBean\":\"10\",\"gallery\":[]}");
        OtherInfoActivity activity = openAsked();

        activity.findViewById(R.id.ivCall).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // getLatestDialog is null if no dialog was shown in this test, so the null check comes
        // before isShowing.
        assertTrue(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    /** A tap on the moments row before the user has come (here the server refuses it) does nothing. */
    @Test
    public void theMomentsRowWaitsForTheUser() throws Exception {
        // The profile request is refused with code 1, so the screen never receives a user before
        // the tap.
        local.refuse("/user/getUserInfo", 1, "busy");
        OtherInfoActivity activity = openAsked();

        activity.findViewById(R.id.group_dynamic).performClick();

        // Null means the tap started no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** The follow button sends the user's uid to the attention API and turns to followed. */
    @Test
    public void followSendsTheUidAndMarksTheButton() throws Exception {
        OtherInfoActivity activity = open();
        TextView follow = activity.findViewById(R.id.tv_follow1);
        // The button starts unselected, so the later selected state can only come from the follow
        // tap.
        assertFalse(follow.isSelected());

        activity.findViewById(R.id.group_follow1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The attention request carries the viewed uid in its query, and the button's selected
        // state turns on once the answer is handled.
        assertNotNull(local.takeRequestTo("/user/attention?attentionUid=7"));
        assertTrue(follow.isSelected());
    }
}
