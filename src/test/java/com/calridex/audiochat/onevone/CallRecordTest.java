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
import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.image.impl.ImageLoaderImpl;
import com.lormedex.calridex.LocalServerRule;
import com.zenlemex.chatapp.activity.UrlActivity;
import com.zenlemex.chatapp.mine.UserFragment;
import com.zenlemex.chatapp.model.UserMenuBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import tv.zenlemex.core.CoreConfig;
import tv.zenlemex.core.CoreSdk;
import tv.zenlemex.core.image.glide.GlideImageLoader;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CallRecordTest {

    @Rule
    public final LocalServerRule local = new LocalServerRule();

    /** Job D6: the call record entry of the me tab opens the call history web page. */
    @Test
    public void callRecordEntryOpensTheCallHistoryPage() {
        Application app = RuntimeEnvironment.getApplication();
        com.gj.basemodule.BaseApp.appContext = app;
        CoreSdk.init(new CoreConfig().setImageLoader(new GlideImageLoader()));
        ImageLoader.init(new ImageLoaderImpl(R.drawable.icon_loading_mini_chat));
        local.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody(request.getPath().startsWith("/mf/user/getMyInfoAlt")
                        ? "{\"code\":0,\"msg\":\"\",\"data\":{\"id\":\"7\",\"birthday\":\"2000-05-20\"}}"
                        : "{\"code\":0,\"msg\":\"\",\"data\":null}");
            }
        });
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UserFragment fragment = new UserFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        GridView menu = fragment.requireView().findViewById(R.id.gridViewMenuChat);
        int position = 0;
        while (((UserMenuBean) menu.getAdapter().getItem(position)).getType() != UserFragment.CALL_RECORD) {
            position++;
        }
        menu.performItemClick(null, position, position);

        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(UrlActivity.class.getName(), started.getComponent().getClassName());
        String url = started.getStringExtra("extra_url");
        assertTrue(url, url.startsWith(Consts.BASE_M_URL_SERVER) && url.endsWith("/dist/makeFriends/callRecord.html"));
    }
}
