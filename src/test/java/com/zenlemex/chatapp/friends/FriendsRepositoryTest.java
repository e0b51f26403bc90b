package com.zenlemex.chatapp.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.gj.basemodule.api.HttpManager;
import com.gj.basemodule.common.Consts;
import com.lormedex.calridex.LocalServerRule;
import com.lormedex.calridex.live.UserAttention;
import com.zenlemex.chatapp.friends.model.FriendsUserBean;
import com.zenlemex.chatapp.friends.model.PickupResult;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import tv.zenlemex.core.network.response.ApiResponse;
import tv.zenlemex.core.network.response.ApiResponse2;
import tv.zenlemex.core.network.response.ListResponse;

/** B1 the friends list, B2 a greet and F2 following, against a stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class FriendsRepositoryTest {
    @Rule
    public final LocalServerRule local = new LocalServerRule(false);
    private final List<UserAttention> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HttpManager.getInstance().init(app, Consts.BASE_URL_SERVER, false);
    }

    @After
    public void tearDown() throws Exception {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe
    public void onAttention(UserAttention event) {
        events.add(event);
    }

    private static <T> TestObserver<T> await(Observable<T> observable) throws InterruptedException {
        TestObserver<T> observer = new TestObserver<>();
        observable.subscribe(observer);
        for (int i = 0; i < 60 && observer.valueCount() == 0 && observer.errorCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return observer;
    }

    @Test
    public void friendListReturnsTheServersUsers() throws Exception {
        local.server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"\",\"data\":["
                + "{\"uid\":\"11\",\"nickname\":\"Ann\",\"age\":20,\"city\":\"A\"},"
                + "{\"uid\":\"12\",\"nickname\":\"Bea\",\"age\":22,\"city\":\"B\"}]}"));

        TestObserver<ListResponse<FriendsUserBean>> observer =
                await(FriendsRepository.getInstance().getFriendUsers(1, 0, 0, 18, 80, 0, 0, ""));

        RecordedRequest request = local.server.takeRequest();
        assertTrue(request.getPath().startsWith("/mf/business/list"));
        assertEquals(1, observer.valueCount());
        assertEquals(2, observer.values().get(0).data.size());
        assertEquals("Bea", observer.values().get(0).data.get(1).getNickname());
    }

    @Test
    public void greetPostsTheJoinedIdsAndReadsTheGifts() throws Exception {
        local.server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"\",\"data\":{\"totalMfCoin\":30,"
                + "\"msgList\":[{\"gift\":{\"id\":\"g1\"},\"msgInfo\":{\"content\":\"hi\"}}]}}"));

        TestObserver<ApiResponse<PickupResult>> observer =
                await(FriendsRepository.getInstance().pickupUsers(new String[]{"12", "34"}, 0));

        RecordedRequest request = local.server.takeRequest();
        assertTrue(request.getPath().startsWith("/mf/business/greet"));
        String sent = request.getPath() + request.getBody().readUtf8();
        assertTrue(sent, sent.contains("12%2C34") || sent.contains("12,34"));
        PickupResult result = observer.values().get(0).data;
        assertEquals(30, result.totalMfCoin);
        assertEquals("g1", result.msgList.get(0).gift.id);
    }

    @Test
    public void greetWithNoUsersSendsNothing() {
        assertNull(FriendsRepository.getInstance().pickupUsers(new String[0], 0));
        assertEquals(0, local.server.getRequestCount());
    }

    @Test
    public void followPostsTheUidAndAnnouncesIt() throws Exception {
        EventBus.getDefault().register(this);
        local.server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"\"}"));

        TestObserver<ApiResponse2> observer = await(FriendsRepository.getInstance().followUser("7"));

        assertTrue(local.server.takeRequest().getPath().startsWith("/user/attention?attentionUid=7"));
        assertEquals(1, observer.valueCount());
        assertEquals(1, events.size());
        assertTrue(events.get(0).getAttention());
        assertEquals("7", events.get(0).getUid());
    }
}
