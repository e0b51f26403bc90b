package com.lormedex.calridex.live.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import com.lormedex.calridex.live.contract.pk.PkContract;
import com.lormedex.calridex.live.contract.pk.PkView;
import com.lormedex.calridex.live.model.LivePKHistory;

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

/** I6: the anchor's PK history loads, and a PK invitation to another anchor is sent. */
@RunWith(RobolectricTestRunner.class)
public class PkPresenterTest {
    @Rule
    public final LocalServerRule local = new LocalServerRule();
    private final MockWebServer server = local.server;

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
