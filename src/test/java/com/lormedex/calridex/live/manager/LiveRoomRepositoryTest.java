package com.lormedex.calridex.live.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.gj.basemodule.common.Consts;
import com.lormedex.calridex.live.model.LiveRoomInfoBean;
import com.lormedex.calridex.live.model.RoomManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.observers.TestObserver;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import tv.zenlemex.core.network.HttpClient;
import tv.zenlemex.core.network.NetworkConfig;
import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.util.ToastUtils;

/** I2: opening a room loads its info through LiveRoomRepository from a stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiveRoomRepositoryTest {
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
    public void openingARoomLoadsItsInfoAndAnchor() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"ok\",\"data\":{\"id\":\"88\",\"msgIp\":\"127.0.0.1\","
                + "\"msgPort\":9001,\"isPlaying\":true,\"moderator\":{\"id\":\"7\",\"nickname\":\"Mia\"}}}"));

        LiveRoomInfoBean room = LiveRoomRepository.getInstance().getRoomInfo("88").blockingFirst();

        assertEquals("Mia", room.moderator.nickName);
        assertEquals(9001, room.msgPort);
        assertTrue(room.isPlaying);
        RecordedRequest request = server.takeRequest();
        assertTrue(request.getPath(), request.getPath().startsWith("/room/info"));
        assertTrue(request.getBody().readUtf8().contains("rid=88"));
    }

    @Test
    public void aRoomTheServerRefusesFailsWithItsMessage() {
        server.enqueue(new MockResponse().setBody("{\"code\":1001,\"msg\":\"room closed\",\"data\":null}"));

        TestObserver<LiveRoomInfoBean> room = LiveRoomRepository.getInstance().getRoomInfo("88").test();

        room.assertNoValues();
        room.assertError(e -> (e instanceof ApiException ? e : e.getCause()) instanceof ApiException
                && ((ApiException) (e instanceof ApiException ? e : e.getCause())).getCode() == 1001);
    }

    /** I7: the anchor makes a viewer a room admin, sees the admins and sets the room's secret word. */
    @Test
    public void anAdminIsSetAndListedAndTheSecretWordSaved() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"ok\",\"data\":null}"));
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"ok\",\"data\":[{\"uid\":\"42\",\"nickname\":\"Ann\"}]}"));
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"ok\",\"data\":null}"));
        LiveRoomRepository repository = LiveRoomRepository.getInstance();

        repository.setRoomAdmin("42").blockingFirst();
        List<RoomManager> admins = repository.getRoomManagers("7").blockingFirst();
        repository.editSecretWord("open sesame").blockingFirst();

        assertEquals("Ann", admins.get(0).nickname);
        assertTrue(server.takeRequest().getPath().startsWith("/set/admin?setAdminUid=42"));
        assertTrue(server.takeRequest().getPath().startsWith("/room/managers?mid=7"));
        RecordedRequest word = server.takeRequest();
        String sent = word.getPath() + word.getBody().readUtf8();
        assertTrue(sent, sent.startsWith("/edit/secretWord") && sent.contains("open"));
    }
}
