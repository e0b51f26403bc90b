/*
 * Opens room 10001 through startByRoomId with a check answer that marks it unsigned. It then taps
 * the family sign button and checks the POST, the toast and that the button hides.
 */
package com.gj.rong.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.gj.basemodule.model.UserInfoConfig;
import com.gj.rong.R;
import com.gj.rong.RongCloudDelegate;
import com.lormedex.calridex.LocalServerRule;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


/** In the family's room (id 10000 or above, not signed yet) the sign-in button posts the sign and toasts the answer. */
@RunWith(RobolectricTestRunner.class)
public class FamilyRoomSignTest {
    @Rule
    public final LocalServerRule local = new LocalServerRule();

    @After
    public void tearDown() {
        RongCloudDelegate.getInstance().logout();
    }

    @Test
    public void signingInTheFamilyRoomPostsTheSignAndToasts() throws Exception {
        // isSign false together with room id 10001 meets both conditions for the sign button,
        // which the first assert checks.
        local.answer("/mf/chatRoom/check", "{\"roomId\":\"10001\",\"name\":\"Owls\",\"isSign\":false}");
        // Zeroes the last open time so this launch is not dropped by the open debounce.
        RoomChatActivity.Companion.setLastOpenTime(0);
        UserInfoConfig.getInstance().id = "g5-me";
        RongCloudDelegate.getInstance().init(RuntimeEnvironment.getApplication());
        RongCloudDelegate.getInstance().connect("g5-me", null);
        FragmentActivity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RoomChatActivity.Companion.startByRoomId(caller, "10001", false, null, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // startByRoomId starts the activity only after the check has answered; the captured intent
        // is then used to build the room, so its extras are the real ones.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        RoomChatActivity room = Robolectric.buildActivity(RoomChatActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View sign = room.findViewById(R.id.ivFamilySign);
        assertEquals(View.VISIBLE, sign.getVisibility());
        sign.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // No answer is registered for /mf/family/sign, so the dispatcher returns code 0, msg ok
        // and data {}; that msg is the text the toast must show.
        assertEquals("POST", local.takeRequestTo("/mf/family/sign").getMethod());
        assertEquals("ok", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, sign.getVisibility());
    }
}
