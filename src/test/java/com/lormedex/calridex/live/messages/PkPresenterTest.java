package com.lormedex.calridex.live.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import com.gj.basemodule.common.Consts;
import com.lormedex.calridex.live.contract.pk.PkContract;
import com.lormedex.calridex.live.contract.pk.PkView;
import com.lormedex.calridex.live.model.LivePKHistory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import tv.zenlemex.core.network.HttpClient;
import tv.zenlemex.core.network.NetworkConfig;
import tv.zenlemex.core.util.ToastUtils;

/** I6: the anchor's PK history loads, and a PK invitation to another anchor is sent. */
@RunWith(RobolectricTestRunner.class)
public class PkPresenterTest {
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        server = new MockWebServer();
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        ToastUtils.init(app);
        System.setProperty(Consts.SERVER_SETTING, server.url("").toString());
        Consts.resetDomain();
        HttpClient.getInstance().init(new NetworkConfig.Builder(app).baseUrl(Consts.BASE_URL_SERVER).build());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    @Test
    public void pkHistoryLoadsAndAnInvitationIsSent() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"ok\",\"data\":[{\"uid\":\"7\",\"pkUid\":\"9\",\"nickname\":\"Leo\"}]}"));
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"ok\",\"data\":null}"));
        FragmentActivity room = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<Object> seen = new ArrayList<>();
        PkView view = new PkView() {
            @Override
            public void setPresenter(PkContract presenter) {
            }

            @Override
            public LifecycleOwner getLifecycleProvider() {
                return room;
            }

            @Override
            public void setLoadState(int state) {
                seen.add("state " + state);
            }

            @Override
            public void setHistory(List<LivePKHistory> history) {
                seen.add(history.get(0).nickname);
            }

            @Override
            public void onInviteSent() {
                seen.add("invited");
            }
        };
        PkPresenter presenter = new PkPresenter(view, false);

        presenter.start();
        presenter.sendPkInvite("9", "88", 5, 0);

        assertEquals("[state 3, Leo, invited]", seen.toString());
        assertTrue(server.takeRequest().getPath().startsWith("/pk/record"));
        String invite = server.takeRequest().getPath();
        assertTrue(invite, invite.startsWith("/pk/invitePk"));
    }
}
