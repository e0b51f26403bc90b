/*
 * Tests the family join-requests screen against the mock server. openWithOneRequest queues a list
 * with one open request from Ann and a second, empty success, builds the screen and takes the list
 * request. That leaves the next request a test takes as the procApply it triggers. After each
 * action the RecyclerView is measured and laid out by hand so its rows exist and can be read.
 */
package com.zenlemex.chatapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fourwy.mlynf.R;
import com.lormedex.calridex.LocalServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.RecordedRequest;

/** The requests screen lists who asks to join, and accepting one posts procApply and marks the row. */
@RunWith(RobolectricTestRunner.class)
public class FamilyApplyActivityTest {
    /**
     * Gives each test its own mock server and queue.
     */
    @Rule
    public LocalServerRule local = new LocalServerRule();

    @Test
    public void acceptingARequestPostsItAndMarksTheRowAccepted() throws Exception {
        FamilyApplyActivity activity = openWithOneRequest();

        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // A RecyclerView has no child rows until it is measured and laid out, so getChildAt(0)
        // would be null without these two calls.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        TextView accept = list.getChildAt(0).findViewById(R.id.tvAccept);
        assertEquals("Ann", ((TextView) list.getChildAt(0).findViewById(R.id.tvNickname)).getText().toString());
        accept.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        RecordedRequest approve = local.server.takeRequest();
        assertEquals("POST", approve.getMethod());
        assertTrue(approve.getPath(), approve.getPath().startsWith("/mf/family/procApply"));
        // The accept request is a form post that names the applicant by the uid from the list
        // answer.
        assertTrue(approve.getBody().readUtf8().contains("uid=u5"));
        // A second layout pass rebinds the row after the adapter changes, so the disabled button
        // can be read.
        list.layout(0, 0, 1000, 1000);
        assertFalse(((TextView) list.getChildAt(0).findViewById(R.id.tvAccept)).isEnabled());
    }

    /** Ignoring all the requests posts the range and shows each open row as ignored, no longer to be accepted. */
    @Test
    public void ignoringAllMarksTheRowsIgnored() throws Exception {
        FamilyApplyActivity activity = openWithOneRequest();

        activity.findViewById(R.id.rlRefuse).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        RecordedRequest ignore = local.server.takeRequest();
        assertTrue(ignore.getPath().startsWith("/mf/family/procApply"));
        // Only type=2 is checked here; the rest of the ignore-all form is left open.
        assertTrue(ignore.getBody().readUtf8().contains("type=2"));
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        // After ignore-all, the accept view of the open row shows the ignored text and is
        // disabled.
        TextView state = list.getChildAt(0).findViewById(R.id.tvAccept);
        assertEquals(activity.getString(R.string.family_apply_ignored), state.getText().toString());
        assertFalse(state.isEnabled());
    }

    /** The requests screen, its list asked for and answered with one open request from Ann; the next answer is a success. */
    private FamilyApplyActivity openWithOneRequest() throws InterruptedException {
        // MockWebServer answers in queue order, so the list answer must come first and the
        // procApply success second.
        local.server.enqueue(LocalServerRule.ok("{\"applyMaxId\":7,"
                + "\"list\":[{\"uid\":\"u5\",\"nickname\":\"Ann\",\"reason\":\"hi\",\"status\":0,\"id\":\"7\"}]}"));
        // The success data is null because the accept and ignore answers are not read for any
        // content here.
        local.server.enqueue(LocalServerRule.ok("null"));
        FamilyApplyActivity activity = Robolectric.buildActivity(FamilyApplyActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Taking the list request here means each test's own takeRequest gets the procApply
        // request next.
        assertTrue(local.server.takeRequest().getPath().startsWith("/mf/family/applyList"));
        return activity;
    }

    /** A family that no longer exists (50209) closes the requests screen. */
    @Test
    public void aGoneFamilyClosesTheScreen() {
        // The applyList answer carries the error code named in the comment above, instead of a
        // list.
        local.refuse("/mf/family/applyList", 50209, "gone");
        FamilyApplyActivity activity = Robolectric.buildActivity(FamilyApplyActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The screen finishes from the error alone, without any tap.
        assertTrue(activity.isFinishing());
    }
}
