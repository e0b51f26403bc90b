/*
 * Checks the final step of real-person verification. A temporary file is passed as picPath, and
 * tapping btnVerify must upload it as multipart to /mf/user/uploadAuthPic. After the queued
 * success, isTPAuth must become 1 and the activity must finish.
 */
package com.zenlemex.chatapp.mine.edituser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.fourwy.mlynf.R;
import com.gj.basemodule.model.UserInfoConfig;
import com.lormedex.calridex.LocalServerRule;
import com.zenlemex.chatapp.mine.edituser.ui.RealVerifyConfirmActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/** Real-person verification: the confirmed selfie is uploaded and the user counts as being verified. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RealVerifyConfirmActivityTest {

    @Rule
    public final LocalServerRule rule = new LocalServerRule();

    @Test
    public void confirmedSelfieIsUploadedAndMarksTheUserVerifying() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocalServerRule.initImageLoader();
        File selfie = File.createTempFile("selfie", ".jpg");
        // The file content is never checked; only the request's path and content type are.
        Files.write(selfie.toPath(), new byte[]{1, 2, 3});
        rule.server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"\",\"data\":null}"));
        // isTPAuth starts at 0, so the 1 asserted later can only come from the upload's success
        // handling.
        UserInfoConfig.getInstance().isTPAuth = 0;
        Intent intent = new Intent(app, RealVerifyConfirmActivity.class).putExtra("picPath", selfie.getPath());
        RealVerifyConfirmActivity activity = Robolectric.buildActivity(RealVerifyConfirmActivity.class, intent).setup().get();

        activity.findViewById(R.id.btnVerify).performClick();
        RecordedRequest request = rule.server.takeRequest(2, TimeUnit.SECONDS);
        // The main looper is idled after the request arrives, so the success callback has run
        // before isTPAuth and finishing are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("/mf/user/uploadAuthPic", request.getRequestUrl().encodedPath());
        assertTrue(request.getHeader("Content-Type").startsWith("multipart/"));
        assertEquals(1, UserInfoConfig.getInstance().isTPAuth);
        assertTrue(activity.isFinishing());
    }
}
