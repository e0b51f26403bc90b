package com.zenlemex.chatapp.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.fourwy.mlynf.R;
import com.lormedex.calridex.LocalServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/** F4 the me tab: my info from the server is shown, nickname and coin balance. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserFragmentTest {

    @Rule
    public final LocalServerRule rule = new LocalServerRule();

    @Test
    public void showsMyInfoFromTheServer() {
        LocalServerRule.initImageLoader();
        rule.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody(request.getPath().startsWith("/mf/user/getMyInfoAlt")
                        ? "{\"code\":0,\"msg\":\"\",\"data\":{\"id\":\"7\",\"nickname\":\"Mia\",\"mf_coin\":88,\"birthday\":\"2000-05-20\"}}"
                        : "{\"code\":0,\"msg\":\"\",\"data\":null}");
            }
        });
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UserFragment fragment = new UserFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Mia", ((TextView) fragment.requireView().findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals("88", ((TextView) fragment.requireView().findViewById(R.id.tv_balance)).getText().toString());
    }
}
