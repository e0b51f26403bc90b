/*
 * Opens the picture browser for moment 7 by user 42, built by the shared helper from local picture
 * URLs, and drives its like and greet buttons against a mock server. Each test queues one reply
 * and taps a button. It then waits up to 2 s for the request and idles the main looper so the
 * reply is handled. Finally it checks the request and the button's selected state. The helper
 * keeps the screen's controller in a field so the After method can pause, stop and destroy that
 * screen.
 */
package com.zenlemex.chatapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.fourwy.mlynf.R;
import com.lormedex.calridex.LocalServerRule;
import com.zenlemex.chatapp.TestChatApp;
import com.zenlemex.chatapp.dynamic.model.DynamicBean;
import com.zenlemex.chatapp.dynamic.model.DynamicImageBean;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/** A moment's pictures: the pager holds them all from the tapped one, and a like from there is sent and shown. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DynamicImageBrowserActivityTest {

    @Rule
    public final LocalServerRule rule = new LocalServerRule();
    /**
     * Set by openMoment7 and read by close(); it holds the controller of the screen the current
     * test opened.
     */
    private ActivityController<DynamicImageBrowserActivity> opened;

    /** The screen is closed, so its picture loads end with it and don't lay out its views in the next test. */
    @After
    public void close() {
        opened.pause().stop().destroy();
    }

    @Test
    public void browsesFromTheTappedPictureAndLikesTheMoment() throws Exception {
        // The loader is set up before the screen is built, because the pager's pages are created
        // during setup.
        LocalServerRule.initImageLoader();
        // This is the only queued reply, so it answers the like request.
        rule.server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"\",\"data\":{\"id\":7,\"status\":1}}"));
        // Position 1 opens the second of the two pictures.
        DynamicImageBrowserActivity activity = openMoment7(1, "http://127.0.0.1/a.jpg", "http://127.0.0.1/b.jpg");

        ViewPager pager = activity.findViewById(R.id.imagebrowser_svp_pager);
        assertEquals(2, pager.getAdapter().getCount());
        // The pager holds both pictures but starts at the tapped one rather than at 0.
        assertEquals(1, pager.getCurrentItem());

        activity.findViewById(R.id.ll_flavor).performClick();
        // takeRequest blocks up to 2 s until the like reaches the server. The looper is idled only
        // afterwards, so whatever the reply posted runs before iv_flavor is checked.
        RecordedRequest request = rule.server.takeRequest(2, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("/mf/moment/like", request.getRequestUrl().encodedPath());
        // id is the moment's id 7 taken from the bean, and type must be 1.
        assertEquals("7", request.getRequestUrl().queryParameter("id"));
        assertEquals("1", request.getRequestUrl().queryParameter("type"));
        assertTrue(activity.findViewById(R.id.iv_flavor).isSelected());
    }

    /** A greet to the moment's author from its pictures is sent, and its result shows on the greet button. */
    @Test
    @Config(application = TestChatApp.class)
    public void greetsTheAuthorAndShowsTheGreet() throws Exception {
        LocalServerRule.initImageLoader();
        rule.server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"\",\"data\":{\"totalMfCoin\":30,\"msgList\":[]}}"));
        // A single picture, opened at position 0.
        DynamicImageBrowserActivity activity = openMoment7(0, "http://127.0.0.1/a.jpg");

        activity.findViewById(R.id.ll_hi).performClick();
        RecordedRequest request = rule.server.takeRequest(2, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        // startsWith is used so the check holds even if the path carries a query string.
        assertTrue(request.getPath(), request.getPath().startsWith("/mf/business/greet"));
        assertTrue(activity.findViewById(R.id.iv_hi).isSelected());
    }

    /** Opens the pictures of moment 7 by user 42 at the given picture. */
    private DynamicImageBrowserActivity openMoment7(int position, String... pics) {
        DynamicBean bean = new DynamicBean();
        bean.setId(7);
        bean.setUid("42");
        for (String pic : pics) {
            // Each URL becomes one pager page, and the second constructor argument is left null.
            bean.getPics().add(new DynamicImageBean(pic, null));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DynamicImageBrowserActivity.class)
                .putExtra("DYNAMIC_BEAN_KEY", bean)
                .putExtra("DYNAMIC_POSITION_KEY", position);
        // setup() takes the screen through create, start and resume; the controller is kept so
        // close() can end it.
        opened = Robolectric.buildActivity(DynamicImageBrowserActivity.class, intent).setup();
        return opened.get();
    }
}
