/*
 * Runs Robolectric tests of a click-throttling check and a data-validity check, clearing the
 * recorded tap times after each test so that one test's taps cannot throttle the next.
 */
package tv.zenlemex.core.util;

import android.app.Application;

import com.lormedex.calridex.LocalServerRule;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ToastUtilsTest {

    /** Left set, the tap guards drop a tap another class makes within 500 ms. */
    @After
    public void forgetTheTaps() {
        LocalServerRule.forgetTaps();
    }

    @Test
    public void secondClickWithinIntervalIsFastAndIsNotCounted() throws Exception {
        assertFalse(ToastUtils.isFastClick(200));
        Thread.sleep(120);
        // At 120 ms after the accepted click, inside the 200 ms interval, the click counts as
        // fast.
        assertTrue(ToastUtils.isFastClick(200));
        // the ignored click did not restart the interval
        Thread.sleep(100);
        // About 220 ms after the first accepted click, so the interval has passed.
        assertFalse(ToastUtils.isFastClick(200));
        assertFalse(ToastUtils.isFastDoubleClick(200));
    }

    @Test
    public void emptyDataIsNotValid() {
        assertFalse(ToastUtils.isValid(null));
        assertFalse(ToastUtils.isValid(Collections.emptyList()));
        assertFalse(ToastUtils.isValid(""));
        // A non-empty map passes where null, empty lists and empty strings fail.
        assertTrue(ToastUtils.isValid(Collections.singletonMap("k", 1)));
    }
}
