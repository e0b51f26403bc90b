/*
 * Follows the avatar guide from end to end. The user-info answer with needPic true makes the main
 * screen start ChatGuideUploadAvatarActivity, which the test builds from the captured intent. A
 * generated 8x8 PNG is handed to the guide as the crop page's result. The guide must then upload
 * it to /user/updateInfo and finish with RESULT_OK and the success extra. tearDown destroys both
 * screens and signs out.
 */
package com.zenlemex.chatapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.config.AppPrefs;
import com.lormedex.calridex.LocalServerRule;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import okhttp3.mockwebserver.RecordedRequest;

/**
 * A user the server asks for a head picture gets the avatar guide from the main screen; it stays
 * until an avatar is picked and cropped, which is uploaded as the head picture, and then returns
 * with the success flag.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatGuideUploadAvatarActivityTest {
    @Rule
    public final LocalServerRule local = new LocalServerRule(false);
    /**
     * Both controllers are kept as fields so tearDown can destroy them; both must be set, because
     * tearDown uses them without a null check.
     */
    private ActivityController<ChatMainActivity> main;
    private ActivityController<ChatGuideUploadAvatarActivity> guide;

    @After
    public void tearDown() {
        guide.pause().stop().destroy();
        main.pause().stop().destroy();
        // Reset so the next test in this process does not start signed in.
        AppPrefs.getInstance().loggedIn = false;
    }

    @Test
    public void croppedAvatarIsUploadedAndTheScreenReturnsSuccess() throws Exception {
        LocalServerRule.initImageLoader();
        AppConfig.getInstance().headPicSize = "4,4";
        // createTempFile gives a name unique to this run, which the upload body is checked for
        // below.
        File avatar = File.createTempFile("avatar", ".png");
        try (FileOutputStream out = new FileOutputStream(avatar)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        local.answer("/mf/user/getMyInfoAlt", "{\"uid\":\"9\",\"needPic\":true}");
        main = LocalServerRule.openMainScreen("9");
        Application app = RuntimeEnvironment.getApplication();
        Intent asked = null;
        // Polls up to 250 times, draining started intents and skipping any that do not name the
        // guide.
        for (int i = 0; i < 250 && asked == null; i++) {
            idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && ChatGuideUploadAvatarActivity.class.getName().equals(next.getComponent().getClassName())) {
                asked = next;
            }
        }
        assertNotNull(asked);
        guide = Robolectric.buildActivity(ChatGuideUploadAvatarActivity.class, asked).setup();
        ChatGuideUploadAvatarActivity activity = guide.get();
        idle();
        // The guide stays open until an avatar arrives.
        assertFalse(activity.isFinishing());

        // the cropped avatar comes back to the screen as the crop page's result
        activity.onActivityResult(4128, Activity.RESULT_OK, new Intent().putExtra("image_path", avatar.getPath()));

        // The upload body is read as UTF-8 and must name the temp file.
        RecordedRequest upload = local.takeRequestTo("/user/updateInfo");
        assertTrue(upload.getBody().readUtf8().contains(avatar.getName()));
        // Keeps idling, at most 250 times, until the guide finishes after the upload answer.
        for (int i = 0; i < 250 && !activity.isFinishing(); i++) idle();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra(ChatGuideUploadAvatarActivity.EXTRA_UPLOAD_SUCCESS, false));
    }

    /**
     * The real sleep lets background threads progress, and 20 ms of looper time runs what they
     * queued.
     */
    private static void idle() throws InterruptedException {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }
}
