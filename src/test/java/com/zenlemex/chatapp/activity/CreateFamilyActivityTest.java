package com.zenlemex.chatapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.fourwy.mlynf.R;
import com.gj.basemodule.common.AppConfig;
import com.lormedex.calridex.LocalServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/** G1: a family is created from a cropped avatar and a name, sent as one multipart save. */
@RunWith(RobolectricTestRunner.class)
public class CreateFamilyActivityTest {
    @Rule
    public LocalServerRule local = new LocalServerRule();
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private CreateFamilyActivity openWithAvatar(int side) throws Exception {
        File avatar = folder.newFile("avatar.png");
        ImageIO.write(new BufferedImage(side, side, BufferedImage.TYPE_INT_RGB), "png", avatar);
        AppConfig.getInstance().headPicSize = "300,300";
        CreateFamilyActivity activity = Robolectric.buildActivity(CreateFamilyActivity.class).setup().get();
        // the crop screen's answer to the album pick (request 4128)
        activity.onActivityResult(4128, Activity.RESULT_OK, new Intent().putExtra("image_path", avatar.getPath()));
        return activity;
    }

    @Test
    public void nameAndAvatarAreSavedAndTheScreenClosesWithOk() throws Exception {
        local.server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"ok\",\"data\":{\"fid\":\"f9\"}}"));
        CreateFamilyActivity activity = openWithAvatar(400);
        ((EditText) activity.findViewById(R.id.edtNickname)).setText("Owls");

        activity.findViewById(R.id.btn_complete).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        RecordedRequest save = local.server.takeRequest();
        assertTrue(save.getPath(), save.getPath().startsWith("/mf/family/save"));
        String body = save.getBody().readUtf8();
        assertTrue(body.contains("Owls"));
        assertTrue(body.contains("avatar.png"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aTooSmallAvatarIsRefusedBeforeAnyRequest() throws Exception {
        CreateFamilyActivity activity = openWithAvatar(200);
        ((EditText) activity.findViewById(R.id.edtNickname)).setText("Owls");

        activity.findViewById(R.id.btn_complete).performClick();

        assertEquals(0, local.server.getRequestCount());
        assertEquals(activity.getString(R.string.family_crop_image_no_500), ShadowToast.getTextOfLatestToast());
    }
}
