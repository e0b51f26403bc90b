/*
 * Exercises two rows of the privacy page against a local server. setUp preloads five empty success
 * answers so the requests the page sends all get replies. The first test taps the intimacy-rank
 * row from an unchecked switch and checks the showIntimacy request and the switch. The second
 * turns on gift hiding and checks that the switch is still on after a pause and resume, which runs
 * the activity's resume path again.
 */
package com.zenlemex.chatapp.mine.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.appcompat.widget.SwitchCompat;

import com.fourwy.mlynf.R;
import com.gj.basemodule.model.UserInfoConfig;
import com.lormedex.calridex.LocalServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import okhttp3.mockwebserver.RecordedRequest;

/** Privacy settings: hiding the intimacy rank posts the setting and turns its switch on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MsgSettingsActivityTest {

    @Rule
    public final LocalServerRule local = new LocalServerRule();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        com.gj.basemodule.BaseApp.appContext = app;
        // MockWebServer serves queued answers in order, whatever the path, so several are queued
        // and any left unused are harmless.
        for (int i = 0; i < 5; i++) {
            local.server.enqueue(LocalServerRule.ok("null"));
        }
    }

    @Test
    public void hidingTheIntimacyRankPostsItAndChecksTheSwitch() throws Exception {
        MsgSettingsActivity activity = Robolectric.buildActivity(MsgSettingsActivity.class).setup().get();
        SwitchCompat rankSwitch = activity.findViewById(R.id.switch_rank);
        // Forcing the switch off first fixes the expected outcome of the click: checked, with
        // status=1 sent.
        rankSwitch.setChecked(false);

        activity.findViewById(R.id.rl_switch_rank).performClick();

        // The page may have sent other requests by now, so the request is picked by its path
        // rather than taken first in line.
        RecordedRequest request = local.takeRequestTo("/mf/user/showIntimacy");
        assertEquals("/mf/user/showIntimacy", request.getRequestUrl().encodedPath());
        assertTrue(request.getBody().readUtf8().contains("status=1"));
        assertTrue(rankSwitch.isChecked());
    }

    @Test
    public void hiddenGiftsStayHiddenWhenTheScreenComesBack() throws Exception {
        // Set before setup so the tap turns gift hiding on rather than off.
        UserInfoConfig.getInstance().hideGift = 0;
        ActivityController<MsgSettingsActivity> screen = Robolectric.buildActivity(MsgSettingsActivity.class).setup();
        SwitchCompat gifSwitch = screen.get().findViewById(R.id.switch_gif);

        screen.get().findViewById(R.id.rl_switch_gif).performClick();
        // Waiting for the setConfig request makes sure the tap has been handled before the
        // lifecycle change.
        local.takeRequestTo("/mf/user/setConfig");
        // Pause then resume reruns the page's resume code; the switch must still reflect the new
        // setting afterwards.
        screen.pause().resume();

        assertTrue(gifSwitch.isChecked());
    }
}
