package com.zenlemex.chatapp.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.EditText;

import com.fourwy.mlynf.R;
import com.zenlemex.chatapp.dynamic.activity.ReleaseDynamicActivity;
import com.zenlemex.chatapp.holders.AlbumPostHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import tv.zenlemex.core.util.ToastUtils;

/** E5 post a moment: publishing hands the text to the main screen's upload; an empty moment is refused. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReleaseDynamicActivityTest {

    private AlbumPostHolder posted;

    @Subscribe
    public void onPost(AlbumPostHolder holder) {
        posted = holder;
    }

    @Before
    public void setUp() {
        ToastUtils.init(RuntimeEnvironment.getApplication());
        com.gj.basemodule.BaseApp.appContext = RuntimeEnvironment.getApplication();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void publishingHandsTheTextOnAndAnEmptyMomentIsRefused() {
        Activity activity = Robolectric.buildActivity(ReleaseDynamicActivity.class).setup().get();

        activity.findViewById(R.id.tvPublish).performClick();
        assertNull(posted);
        assertTrue(!activity.isFinishing());

        ((EditText) activity.findViewById(R.id.etContent)).setText("Sunny day");
        activity.findViewById(R.id.tvPublish).performClick();

        assertEquals("Sunny day", posted.getContent());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
