package com.zenlemex.chatapp.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.gj.basemodule.api.HttpManager;
import com.gj.basemodule.common.Consts;
import com.zenlemex.chatapp.dynamic.model.DynamicBean;
import com.zenlemex.chatapp.dynamic.model.LikeResult;
import com.zenlemex.chatapp.dynamic.publish.DynamicApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import io.reactivex.observers.TestObserver;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import tv.zenlemex.core.util.ToastUtils;

/** E1 the moments feed and E2 liking a moment, against a stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DynamicApiTest {
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ToastUtils.init(app);
        server.start();
        System.setProperty(Consts.SERVER_SETTING, server.url("/").toString());
        Consts.resetDomain();
        HttpManager.getInstance().init(app, Consts.BASE_URL_SERVER, false);
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(Consts.SERVER_SETTING);
        server.shutdown();
    }

    private static String moments(long... ids) {
        StringBuilder b = new StringBuilder("{\"code\":0,\"msg\":\"\",\"data\":[");
        for (int i = 0; i < ids.length; i++) {
            b.append(i > 0 ? "," : "").append("{\"id\":").append(ids[i])
                    .append(",\"uid\":\"7\",\"content\":\"m").append(ids[i]).append("\",\"pics\":[]}");
        }
        return b.append("]}").toString();
    }

    @Test
    public void feedPagesDropMomentsAlreadyShown() throws Exception {
        server.enqueue(new MockResponse().setBody(moments(1, 2)));
        server.enqueue(new MockResponse().setBody(moments(2, 3)));
        DynamicFilter filter = new DynamicFilter();

        List<DynamicBean> first = filter.filterDuplicates(DynamicApi.getInstance().getMomentList(1, 0).blockingFirst());
        List<DynamicBean> second = filter.filterDuplicates(DynamicApi.getInstance().getMomentList(2, 2).blockingFirst());

        assertEquals(2, first.size());
        assertEquals(1, second.size());
        assertEquals(3, second.get(0).getId());
        assertEquals("m3", second.get(0).getContent());
        assertTrue(path(server.takeRequest()).startsWith("/mf/moment/list?page=1&lastId=0&"));
        assertTrue(path(server.takeRequest()).startsWith("/mf/moment/list?page=2&lastId=2&"));

        filter.clear();
        assertEquals(2, filter.filterDuplicates(first).size());
    }

    @Test
    public void likeSendsTypeTwoAndReadsTheNewState() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"\",\"data\":{\"id\":5,\"status\":1}}"));
        TestObserver<LikeResult> observer = new TestObserver<>();

        DynamicApi.getInstance().likeDynamic(5, 2).subscribe(observer);
        RecordedRequest request = server.takeRequest();
        for (int i = 0; i < 40 && observer.valueCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(path(request).startsWith("/mf/moment/like?id=5&type=2&"));
        assertEquals(1, observer.valueCount());
        assertEquals(5, observer.values().get(0).id);
        assertEquals(1, observer.values().get(0).status);
    }

    private static String path(RecordedRequest request) {
        return request.getPath();
    }
}
