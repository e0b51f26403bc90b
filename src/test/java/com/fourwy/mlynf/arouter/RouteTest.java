/*
 * Checks ARouter navigation under Robolectric. A known path starts its activity with the extras,
 * and an unknown one returns null and starts nothing.
 */
package com.fourwy.mlynf.arouter;

import android.app.Application;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lormedex.calridex.live.activities.ReadyToLiveActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The route tables that arouter-compiler writes for the @Route classes are found by the served ARouter. */
@RunWith(RobolectricTestRunner.class)
public class RouteTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // ARouter is initialised in each test with that test's Application. A second init works
        // only because the shadow provider clears ARouter's init flags after each test.
        ARouter.init(app);
    }

    @Test
    public void routePathOpensItsActivityWithTheExtras() {
        ARouter.getInstance().build("/live/ReadyToLiveActivity").withString("uid", "42").navigation();

        // Navigation without a calling activity starts from the application context, so the
        // started intent is read from the application's shadow.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ReadyToLiveActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("42", started.getStringExtra("uid"));
    }

    @Test
    public void unknownPathOpensNothing() {
        assertNull(ARouter.getInstance().build("/live/NoSuchActivity").navigation());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
