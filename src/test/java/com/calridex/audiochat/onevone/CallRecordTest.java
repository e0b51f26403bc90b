/*
 * Drives the me tab fragment inside a bare host activity, finds the call record tile in its menu
 * grid by type, clicks it and checks which screen and address the click started. The stubbed user
 * info answer and the image loader setup come before the fragment is attached, because commitNow
 * creates and shows it at once.
 */
package com.calridex.audiochat.onevone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import androidx.fragment.app.FragmentActivity;

import com.fourwy.mlynf.R;
import com.gj.basemodule.common.Consts;
import com.lormedex.calridex.LocalServerRule;
import com.zenlemex.chatapp.activity.UrlActivity;
import com.zenlemex.chatapp.mine.UserFragment;
import com.zenlemex.chatapp.model.UserMenuBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CallRecordTest {

    @Rule
    public final LocalServerRule local = new LocalServerRule();

    /** The call record entry of the me tab opens the call history web page. */
    @Test
    public void callRecordEntryOpensTheCallHistoryPage() {
        LocalServerRule.initImageLoader();
        local.answer("/mf/user/getMyInfoAlt", "{\"id\":\"7\",\"birthday\":\"2000-05-20\"}");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UserFragment fragment = new UserFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Drains the tasks that the attachment queued on the main looper before the grid is read.
        shadowOf(Looper.getMainLooper()).idle();

        GridView menu = fragment.requireView().findViewById(R.id.gridViewMenuChat);
        int position = 0;
        // Scans by type rather than by a fixed index, so the test does not depend on tile order.
        // The loop stops only at a matching tile.
        while (((UserMenuBean) menu.getAdapter().getItem(position)).getType() != UserFragment.CALL_RECORD) {
            position++;
        }
        menu.performItemClick(null, position, position);

        // The host recorded the start, and getNextStartedActivity returns it without launching
        // anything.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(UrlActivity.class.getName(), started.getComponent().getClassName());
        String url = started.getStringExtra("extra_url");
        // The assertion message is the URL itself, so a failure shows the address that was
        // actually built.
        assertTrue(url, url.startsWith(Consts.BASE_M_URL_SERVER) && url.endsWith("/dist/makeFriends/callRecord.html"));
    }
}
