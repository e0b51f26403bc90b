/*
 * Starts the beauty settings page, checks that its big cover view is hidden, then posts a
 * "requestCall" message on the shared MessageBus singleton and checks that the cover is now
 * visible. No looper idle runs between the post and the check.
 */
package com.zenlemex.chatapp.mine.setting;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;

import com.fourwy.mlynf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import tv.zenlemex.core.message.MessageBus;
import tv.zenlemex.core.message.MessageSource;
import tv.zenlemex.core.util.ToastUtils;

/** Beauty settings: the camera preview shows until a call is accepted, which covers it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SenseBeautySettingsActivityTest {

    @Test
    public void anAcceptedCallCoversThePreview() {
        Application app = RuntimeEnvironment.getApplication();
        ToastUtils.init(app);
        com.gj.basemodule.BaseApp.appContext = app;
        SenseBeautySettingsActivity activity = Robolectric.buildActivity(SenseBeautySettingsActivity.class).setup().get();
        View cover = activity.findViewById(R.id.coverBig);
        // Hidden before any message, so the later VISIBLE comes from the posted message.
        assertEquals(View.GONE, cover.getVisibility());

        // The message has type "requestCall", body "{}" and null as its third argument.
        MessageBus.getInstance().post(new MessageSource("requestCall", "{}", null));

        assertEquals(View.VISIBLE, cover.getVisibility());
    }
}
