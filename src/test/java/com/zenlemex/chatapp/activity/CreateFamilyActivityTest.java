/*
 * Drives the create-family screen from end to end. openWithAvatar taps the avatar area, picks a
 * prepared photo in the album, runs a real CropImageActivity on the intent the screen started for
 * a result, and hands the crop result back to the screen. One test then fills in a name and checks
 * the multipart save request and the RESULT_OK finish. The other uses a smaller photo and checks
 * that a toast refuses it before anything reaches the server.
 */
package com.zenlemex.chatapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.fourwy.mlynf.R;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.select_photo.CropImageActivity;
import com.lormedex.calridex.AlbumScreen;
import com.lormedex.calridex.LocalServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/** A family is created from an avatar picked in the album and cropped, and a name, sent as one multipart save. */
@RunWith(RobolectricTestRunner.class)
public class CreateFamilyActivityTest {
    /**
     * Supplies the mock server that both tests enqueue on and read from.
     */
    @Rule
    public LocalServerRule local = new LocalServerRule();
    /**
     * Holds the generated album photos, and is removed after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Set by openWithAvatar to the cropped file's path, so the save test can look for its name in
     * the request body.
     */
    private String avatar;

    /** The avatar tapped, a photo of the side picked in the album screen and cropped by the crop screen (request 4128). */
    private CreateFamilyActivity openWithAvatar(int side) throws Exception {
        // Photos of the given side are prepared in the temp folder; the album pick below picks
        // from them.
        AlbumScreen.photos(folder.getRoot(), side);
        // Set before the screen is built, so both tests run with the same configured avatar size;
        // the 400 side is accepted and the 200 side is refused.
        AppConfig.getInstance().headPicSize = "300,300";
        CreateFamilyActivity activity = Robolectric.buildActivity(CreateFamilyActivity.class).setup().get();
        activity.findViewById(R.id.flSelectPhoto).performClick();
        AlbumScreen.pick(1);
        // The album pick ends with a crop screen started for a result, and that intent is replayed
        // here in a real CropImageActivity.
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).create().get();
        avatar = shadowOf(cropper).getResultIntent().getStringExtra("image_path");
        // Hands the cropper's code and data back, as the system would when the crop screen closes.
        shadowOf(activity).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        return activity;
    }

    @Test
    public void nameAndAvatarAreSavedAndTheScreenClosesWithOk() throws Exception {
        // Only one response is queued, because the save is the only request this flow makes.
        local.server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"ok\",\"data\":{\"fid\":\"f9\"}}"));
        CreateFamilyActivity activity = openWithAvatar(400);
        ((EditText) activity.findViewById(R.id.edtNickname)).setText("Owls");

        activity.findViewById(R.id.btn_complete).performClick();
        // Runs the response callback that was posted to the main thread, so the result code and
        // finish are set before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        RecordedRequest save = local.server.takeRequest();
        assertTrue(save.getPath(), save.getPath().startsWith("/mf/family/save"));
        String body = save.getBody().readUtf8();
        assertTrue(body.contains("Owls"));
        // Only the file name is checked, because a multipart part carries the file name and not
        // the full path.
        assertTrue(body.contains(new File(avatar).getName()));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aTooSmallAvatarIsRefusedBeforeAnyRequest() throws Exception {
        CreateFamilyActivity activity = openWithAvatar(200);
        ((EditText) activity.findViewById(R.id.edtNickname)).setText("Owls");

        activity.findViewById(R.id.btn_complete).performClick();

        // No response was queued, so a request count of zero shows the refusal happened before any
        // network call.
        assertEquals(0, local.server.getRequestCount());
        assertEquals(activity.getString(R.string.family_crop_image_no_500), ShadowToast.getTextOfLatestToast());
    }
}
