package com.lormedex.calridex.live.ui.livebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.fragment.app.FragmentActivity;

import com.gj.basemodule.common.Consts;
import com.lormedex.calridex.live.model.LiveBoxBean;
import com.lormedex.calridex.live.model.LiveOpenBoxBean;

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

/** I8: the room's treasure chests load, and opening one gives its prize. */
@RunWith(RobolectricTestRunner.class)
public class LiveBoxPresenterTest {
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
    public void theRoomsChestsLoadAndOneOpens() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"ok\",\"data\":{\"boxList\":"
                + "[{\"boxId\":\"b1\",\"type\":2,\"leftTime\":30,\"nickname\":\"Ann\"}]}}"));
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"ok\",\"data\":{\"msg\":\"10 coins\",\"prizeType\":1}}"));
        FragmentActivity room = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LiveBoxPresenter presenter = new LiveBoxPresenter(room);
        presenter.setRoomId("88");
        presenter.setUserId("7");
        List<LiveBoxBean> boxes = new ArrayList<>();
        List<Object> opened = new ArrayList<>();

        presenter.loadBoxList(new BoxListCallback() {
            @Override
            public void onBoxListLoaded(List<LiveBoxBean> boxList) {
                boxes.addAll(boxList);
            }

            @Override
            public void onBoxListFailed(int code, String msg) {
                opened.add("list failed " + msg);
            }
        });
        presenter.openBox(boxes.get(0), new OpenBoxCallback() {
            @Override
            public void onBoxOpened(int type, LiveOpenBoxBean openBoxBean) {
                opened.add(type + ":" + openBoxBean.msg);
            }

            @Override
            public void onBoxOpenFailed(int code, String msg) {
                opened.add("open failed " + msg);
            }
        });

        assertEquals(1, boxes.size());
        assertEquals("Ann", boxes.get(0).nickname);
        assertEquals(1, opened.size());
        assertEquals("2:10 coins", opened.get(0));
        assertFalse(presenter.isOpening());
        assertTrue(server.takeRequest().getPath().startsWith("/room/extraInfo"));
        String open = server.takeRequest().getPath();
        assertTrue(open, open.startsWith("/open/box") && open.contains("b1"));
    }
}
