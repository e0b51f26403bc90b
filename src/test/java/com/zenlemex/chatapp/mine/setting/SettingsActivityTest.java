package com.zenlemex.chatapp.mine.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.fourwy.mlynf.R;
import com.lormedex.calridex.LocalServerRule;
import com.lormedex.calridex.activities.AnimSettingsActivity;
import com.lormedex.calridex.activities.PingActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** J1 the settings rows open their pages. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingsActivityTest {

    @Rule
    public final LocalServerRule rule = new LocalServerRule();

    private SettingsActivity open() {
        com.gj.basemodule.BaseApp.appContext = RuntimeEnvironment.getApplication();
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    @Test
    public void rowsOpenTheirPages() {
        SettingsActivity activity = open();
        activity.findViewById(R.id.settings_rl_account).performClick();
        assertEquals(AccountSafeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.settings_rl_anim_settings).performClick();
        assertEquals(AnimSettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.settings_rl_help).performClick();
        assertEquals(PingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
