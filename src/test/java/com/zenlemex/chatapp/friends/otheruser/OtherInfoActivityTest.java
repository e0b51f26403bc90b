package com.zenlemex.chatapp.friends.otheruser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.gj.basemodule.model.UserInfoConfig;
import com.lormedex.calridex.LocalServerRule;
import com.zenlemex.chatapp.friends.otheruser.activity.OtherInfoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/** F1: another user's profile asks the server for that user and shows the nickname it returns. */
@RunWith(RobolectricTestRunner.class)
public class OtherInfoActivityTest {
    @Rule
    public final LocalServerRule local = new LocalServerRule();

    @Test
    public void theProfileShowsTheUserTheServerReturns() {
        UserInfoConfig.getInstance().id = "1";
        List<String> paths = new CopyOnWriteArrayList<>();
        local.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                paths.add(request.getPath());
                String data = request.getPath().startsWith("/user/getUserInfo")
                        ? "{\"id\":\"7\",\"nickname\":\"Ann\",\"gallery\":[]}" : "{}";
                return new MockResponse().setBody("{\"code\":0,\"msg\":\"\",\"data\":" + data + "}");
            }
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtherInfoActivity.class)
                .putExtra(OtherInfoActivity.EXTRA_USER_ID, "7");

        OtherInfoActivity activity = Robolectric.buildActivity(OtherInfoActivity.class, intent).setup().get();
        for (int i = 0; i < 40 && !paths.toString().contains("/user/getUserInfo"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(paths.toString(), paths.contains("/user/getUserInfo?uid=7"));
        TextView title = activity.findViewById(com.sobot.chat.R.id.tvTitle);
        assertEquals("Ann", title.getText().toString());
    }
}
