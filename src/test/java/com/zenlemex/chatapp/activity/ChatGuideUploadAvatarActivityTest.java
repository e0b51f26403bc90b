package com.zenlemex.chatapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.fourwy.mlynf.R;
import com.gj.basemodule.common.AppConfig;
import com.lormedex.calridex.LocalServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * A8: the avatar picked and cropped on the guide screen is uploaded as the head picture, and the
 * screen returns with the success flag.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatGuideUploadAvatarActivityTest {
    @Rule
    public final LocalServerRule local = new LocalServerRule();

    @Before
    public void setUp() throws Exception {
        LocalServerRule.initImageLoader();
    }

    @Test
    public void croppedAvatarIsUploadedAndTheScreenReturnsSuccess() throws Exception {
        AppConfig.getInstance().headPicSize = "4,4";
        File avatar = File.createTempFile("avatar", ".png");
        try (FileOutputStream out = new FileOutputStream(avatar)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        local.server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"ok\",\"data\":null}"));

        ChatGuideUploadAvatarActivity activity = Robolectric.buildActivity(ChatGuideUploadAvatarActivity.class).setup().get();
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.container_chat_guide_upload_avatar);
        page.onActivityResult(4128, Activity.RESULT_OK, new Intent().putExtra("image_path", avatar.getPath()));
        shadowOf(Looper.getMainLooper()).idle();

        RecordedRequest upload = local.server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/user/updateInfo", upload.getPath().split("\\?")[0]);
        assertTrue(upload.getBody().readUtf8().contains(avatar.getName()));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra(ChatGuideUploadAvatarActivity.EXTRA_UPLOAD_SUCCESS, false));
    }
}
