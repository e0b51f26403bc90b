/*
 * Runs the update screen with a version and a download url on the mock server, then presses
 * update. The package must be fetched from that path and its bytes written to a file. The file's
 * path must reach EventBus subscribers as a FilePathHolder, and the screen must finish. The test
 * registers itself as that subscriber for the duration of the run.
 */
package com.zenlemex.chatapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.content.Intent;

import com.fourwy.mlynf.R;
import com.lormedex.calridex.LocalServerRule;
import com.zenlemex.chatapp.holders.FilePathHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;

/** The offered update is downloaded from the server's url and its file handed on for installing. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateActivityTest {
    @Rule
    public LocalServerRule local = new LocalServerRule();

    private final List<String> paths = new ArrayList<>();

    @Subscribe
    public void onFile(FilePathHolder holder) {
        paths.add(holder.getFilePath());
    }

    @Test
    public void updatingDownloadsThePackageAndHandsOnItsPath() throws Exception {
        // This body becomes the downloaded file's content, compared byte for byte below.
        local.server.enqueue(new MockResponse().setBody("APK-BYTES"));
        Bundle config = new Bundle();
        config.putString("responseLastVersion", "2.0.0");
        // The url points at the same mock server, so the download request is the one taken below.
        config.putString("responseUrl", local.server.url("/pkg/app-2.0.0.apk").toString());
        // Registered before the screen opens and unregistered in finally, so a failing assertion
        // cannot leave this instance on the default bus.
        EventBus.getDefault().register(this);
        try {
            AppUpdateActivity activity = Robolectric.buildActivity(AppUpdateActivity.class,
                    new Intent().putExtras(config)).setup().get();
            activity.findViewById(R.id.tvUpdate).performClick();
            // Idling the main looper runs anything queued during the download before the checks.
            shadowOf(Looper.getMainLooper()).idle();

            // takeRequest with no timeout blocks until a request arrives.
            assertEquals("/pkg/app-2.0.0.apk", local.server.takeRequest().getPath());
            assertEquals(1, paths.size());
            assertEquals("APK-BYTES", new String(Files.readAllBytes(new File(paths.get(0)).toPath())));
            assertTrue(activity.isFinishing());
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }
}
