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

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/** Job G5: in the family's room (id 10000 or above, not signed yet) the sign-in button posts the sign and toasts the answer. */
@RunWith(RobolectricTestRunner.class)
public class FamilyRoomSignTest {
    @Rule
    public final LocalServerRule local = new LocalServerRule();

    @After
    public void tearDown() {
        RongCloudDelegate.getInstance().logout2();
    }

    @Test
    public void signingInTheFamilyRoomPostsTheSignAndToasts() throws Exception {
        local.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                String data = path.startsWith("/mf/chatRoom/check") ? "{\"roomId\":\"10001\",\"name\":\"Owls\",\"isSign\":false}" : "{}";
                String msg = path.startsWith("/mf/family/sign") ? "signed +10" : "ok";
                return new MockResponse().setBody("{\"code\":0,\"msg\":\"" + msg + "\",\"data\":" + data + "}");
            }
        });
        RoomChatActivity.Companion.setLastOpenTime(0);
        UserInfoConfig.getInstance().id = "g5-me";
        RongCloudDelegate.getInstance().init(RuntimeEnvironment.getApplication());
        RongCloudDelegate.getInstance().connect("g5-me", null);
        FragmentActivity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RoomChatActivity.Companion.startByRoomId(caller, "10001", false, null, 0);
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(caller).getNextStartedActivity();
        RoomChatActivity room = Robolectric.buildActivity(RoomChatActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View sign = room.findViewById(R.id.ivFamilySign);
        assertEquals(View.VISIBLE, sign.getVisibility());
        sign.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        RecordedRequest posted = local.server.takeRequest();
        while (!posted.getPath().startsWith("/mf/family/sign")) {
            posted = local.server.takeRequest();
        }
        assertEquals("POST", posted.getMethod());
        assertEquals("signed +10", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, sign.getVisibility());
    }
}
