/*
 * Opens SelectedVideoActivity through VideoPickClickListener using the path of an empty temporary
 * mp4. It checks that the preview hides the delete button and the bottom bar, and that tapping
 * start puts the player into the playing state. Statics the screens use are set on a plain
 * Application first.
 */
package com.zenlemex.chatapp.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.fourwy.mlynf.R;
import com.zenlemex.chatapp.dynamic.activity.SelectedVideoActivity;
import com.zenlemex.chatapp.dynamic.ui.VideoPlayer;
import com.zenlemex.chatapp.match.activity.VideoPickClickListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SelectedVideoActivityTest {

    /** The host's dating video opens in the preview screen, which plays it without the cut and delete controls. */
    @Test
    public void previewPlaysTheVideo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The configured application is a plain Application, so the static app context is set by
        // hand.
        com.gj.basemodule.BaseApp.appContext = app;
        tv.zenlemex.core.util.ToastUtils.init(app);
        // ARouter is initialised with the application before the listener runs.
        ARouter.init(app);
        // The file stays empty; only its path is passed on.
        File video = File.createTempFile("date", ".mp4");
        // The click is fired with a null view; the listener starts the preview from the path it
        // was built with.
        new VideoPickClickListener(video.getPath()).onClick(null);

        Intent intent = shadowOf(app).getNextStartedActivity();
        SelectedVideoActivity activity = Robolectric.buildActivity(SelectedVideoActivity.class, intent).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.ivDel).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rlBottom).getVisibility());
        activity.findViewById(R.id.ivStart).performClick();
        // The tap on ivStart has to leave the player playing.
        assertTrue(((VideoPlayer) activity.findViewById(R.id.videoView)).isVideoPlaying());
    }
}
