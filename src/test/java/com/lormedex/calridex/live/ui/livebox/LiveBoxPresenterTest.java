package com.lormedex.calridex.live.ui.livebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.fragment.app.FragmentActivity;

import com.lormedex.calridex.live.model.LiveBoxBean;
import com.lormedex.calridex.live.model.LiveOpenBoxBean;

import com.lormedex.calridex.LocalServerRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** I8: the room's treasure chests load, and opening one gives its prize. */
@RunWith(RobolectricTestRunner.class)
public class LiveBoxPresenterTest {
    @Rule
    public final LocalServerRule local = new LocalServerRule();
    private final MockWebServer server = local.server;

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
