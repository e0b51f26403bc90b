/*
 * Follows a picture moment from the main screen to the server. The test opens the main screen,
 * switches to the moments tab, taps release, picks photos through AlbumScreen, publishes, and then
 * polls for the upload request. AppConfig's showDynamic flag and a token on UserInfoConfig are set
 * before the main screen opens. The second test shows that text without a photo is refused with a
 * toast. tearDown closes the main screen and clears login state so later tests start logged out.
 */
package com.zenlemex.chatapp.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.fourwy.mlynf.R;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.config.AppPrefs;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.rong.RongCloudDelegate;
import com.google.gson.Gson;
import com.lormedex.calridex.AlbumScreen;
import com.lormedex.calridex.LocalServerRule;
import com.zenlemex.chatapp.activity.ChatMainActivity;
import com.zenlemex.chatapp.dynamic.activity.ReleaseDynamicActivity;
import com.zenlemex.chatapp.dynamic.fragment.HomeDynamicFragment;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;

/** Post a moment: from the moments tab, photos picked in the album go to the server as a picture moment. */
@RunWith(RobolectricTestRunner.class)
public class ReleaseDynamicActivityTest {
    @Rule
    public final LocalServerRule local = new LocalServerRule(false);
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();
    /**
     * Set only by the first test and null in the second, hence the check in tearDown.
     */
    private ActivityController<ChatMainActivity> main;

    @After
    public void tearDown() {
        if (main != null) {
            main.pause().stop().destroy();
        }
        // Both the app flag and the chat login are cleared so the login doesn't carry over into
        // other tests in the same process.
        AppPrefs.getInstance().loggedIn = false;
        RongCloudDelegate.getInstance().logout();
    }

    @Test
    public void twoPickedPhotosArePublishedAsAPictureMoment() throws Exception {
        // Any body will do, because only the request is inspected.
        local.answer("/mf/moment/publishPicture", "{}");
        // Three photos are written, but only two will be picked.
        AlbumScreen.photos(folder.getRoot(), 300, 400, 500);
        // With showDynamic set to 1, the main screen offers the moments tab.
        AppConfig.getInstance().updateInfo(new Gson().fromJson("{\"showDynamic\":1}", AppConfig.class));
        UserInfoConfig.getInstance().ryToken = "me";
        main = LocalServerRule.openMainScreen("me");
        Application app = RuntimeEnvironment.getApplication();
        ViewGroup tabs = main.get().findViewById(R.id.main_tabs);
        // dynamicTabIndex is the tab's position among main_tabs' children.
        tabs.getChildAt(ChatMainActivity.dynamicTabIndex).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.get().getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof HomeDynamicFragment)
                .findFirst().get().requireView().findViewById(R.id.tvReleaseDynamic).performClick();
        // The release screen is built from the intent the tap started.
        ReleaseDynamicActivity release = Robolectric.buildActivity(ReleaseDynamicActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ((EditText) release.findViewById(R.id.etContent)).setText("Sunny day");
        RecyclerView grid = release.findViewById(R.id.recyclerView);
        // Under Robolectric the grid has no children until it is measured and laid out; after
        // that, its first child is the add cell.
        layOut(grid);
        grid.getChildAt(0).findViewById(R.id.ivPhotoAdd).performClick();

        // Picks the first two photos; the grid is laid out again so their cells exist.
        AlbumScreen.pick(2);
        layOut(grid);
        assertEquals(3, grid.getChildCount()); // the two photos and the add cell
        release.findViewById(R.id.tvPublish).performClick();
        // Publishing finishes the screen at once, while the upload continues in
        // DynamicPublishManager.
        assertTrue(release.isFinishing());

        // A one-element array lets the lambda keep the request it finds.
        RecordedRequest[] post = new RecordedRequest[1];
        // Polls with short waits until the publish request has been seen and the manager no longer
        // reports uploading; other requests are taken and dropped.
        AlbumScreen.await(() -> {
            RecordedRequest r = takeRequest();
            if (r != null && r.getPath().startsWith("/mf/moment/publishPicture")) post[0] = r;
            return post[0] != null && !DynamicPublishManager.getInstance().isUploading();
        });
        String body = post[0].getBody().readUtf8();
        assertTrue(body.contains("Sunny day"));
        assertTrue(body.contains("dynamic.zip"));
        // The picked photos travel as 0.png and 1.png inside dynamic.zip; 2.png would mean the
        // unpicked third photo was sent.
        assertTrue(body.contains("0.png") && body.contains("1.png") && !body.contains("2.png"));
    }

    /** The publisher sends photos only: a moment without one stays on the page. */
    @Test
    public void aMomentWithoutAPhotoIsRefused() {
        ReleaseDynamicActivity activity = Robolectric.buildActivity(ReleaseDynamicActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.etContent)).setText("Sunny day");

        activity.findViewById(R.id.tvPublish).performClick();

        // The screen stays open and the empty-moment toast is shown.
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.release_dynamic_empty), ShadowToast.getTextOfLatestToast());
    }

    private RecordedRequest takeRequest() {
        try {
            // Waits at most 10 ms and returns null on timeout, so each round of the polling loop
            // stays short.
            return local.server.takeRequest(10, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // An interruption is turned into a test failure.
            throw new AssertionError(e);
        }
    }

    private static void layOut(RecyclerView grid) {
        // 1080 pixels wide exactly and up to 1920 high.
        grid.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1920, MeasureSpec.AT_MOST));
        grid.layout(0, 0, 1080, 1920);
    }
}
