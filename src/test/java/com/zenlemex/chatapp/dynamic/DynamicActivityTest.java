/*
 * Drives the user moments screen under Robolectric against the local HTTP server the rule holds.
 * Each test stubs the moments path, opens the screen with userId and userName extras, waits for
 * the request to arrive, and then idles the main looper so the reply reaches the views. The first
 * test checks the query and the list. The second lays out the list, taps a video row and follows
 * the started intent into the video page.
 */
package com.zenlemex.chatapp.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fourwy.mlynf.R;
import com.lormedex.calridex.LocalServerRule;
import com.zenlemex.chatapp.dynamic.activity.DynamicActivity;
import com.zenlemex.chatapp.dynamic.activity.DynamicVideoPlayActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import okhttp3.mockwebserver.RecordedRequest;

/** A user's moments: the page asks for that user's moments and lists them under the user's name. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DynamicActivityTest {

    /**
     * The rule owns the local server for each test. Both tests stub the moments path before the
     * screen is built, because setup already sends the request.
     */
    @Rule
    public final LocalServerRule rule = new LocalServerRule();

    @Test
    public void listsTheMomentsOfTheUser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The image loader is set up before the activity is built, since setup runs the screen
        // through onCreate to onResume in one call.
        LocalServerRule.initImageLoader();
        rule.answer("/mf/moment/moments", "{\"uid\":\"42\",\"nickname\":\"Ann\","
                + "\"list\":[{\"id\":11,\"content\":\"first\"},{\"id\":12,\"content\":\"second\"}]}");
        // The extras carry the uid that is sent as the query parameter and the name used in the
        // title, so "42" and "Ann" give uid=42 and the title Ann的动态.
        Intent intent = new Intent(app, DynamicActivity.class).putExtra("userId", "42").putExtra("userName", "Ann");
        DynamicActivity activity = Robolectric.buildActivity(DynamicActivity.class, intent).setup().get();

        // Taking the request first blocks until the network call has reached the server. Only
        // after that does idling the main looper deliver the reply to the views. Swapping the two
        // steps could check an empty list.
        RecordedRequest request = rule.takeRequestTo("/mf/moment/moments");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("/mf/moment/moments", request.getRequestUrl().encodedPath());
        assertEquals("42", request.getRequestUrl().queryParameter("uid"));
        assertEquals("Ann的动态", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Each of the two stubbed moments becomes one adapter item.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    /** A video moment tapped before it has played opens the video page; leaving that page at once closes it. */
    @Test
    public void leavingTheVideoPageBeforeItPlaysClosesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocalServerRule.initImageLoader();
        // One moment whose videoInfo has status 1 makes the first row a video row, with the
        // rlVideo area that is tapped below.
        rule.answer("/mf/moment/moments", "{\"uid\":\"4301\",\"nickname\":\"DynamicActivityTestBo\",\"list\":"
                + "[{\"id\":21,\"content\":\"clip\",\"videoInfo\":{\"videoUrl\":\"http://127.0.0.1/v.mp4\",\"status\":1}}]}");
        Intent intent = new Intent(app, DynamicActivity.class).putExtra("userId", "4301").putExtra("userName", "DynamicActivityTestBo");
        ActivityController<DynamicActivity> moments = Robolectric.buildActivity(DynamicActivity.class, intent).setup();
        rule.takeRequestTo("/mf/moment/moments");
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = moments.get().findViewById(R.id.recyclerView);
        // The RecyclerView is measured and laid out by hand at 480x800 so that its first row view
        // is created. Without this, getChildAt(0) has no row to return.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).findViewById(R.id.rlVideo).performClick();

        // The click only records a started intent on the shadow. The video page is built from that
        // intent so that it gets the extras the tap put in.
        ActivityController<DynamicVideoPlayActivity> page = Robolectric.buildActivity(DynamicVideoPlayActivity.class,
                shadowOf(moments.get()).getNextStartedActivity()).setup();
        page.get().onBackPressed();

        assertTrue(page.get().isFinishing());
        // Both controllers are taken down, the video page first, so neither activity outlives the
        // test.
        page.pause().stop().destroy();
        moments.pause().stop().destroy();
    }
}
