/*
 * Walks a voice party room flow against the local server. Three replies are queued, then the
 * apply, list and invite calls run one after another, each blocking, so the requests arrive in
 * that order. The applicant's mid read from the second reply is passed straight into invite, which
 * ties the list parsing to the invite request. The recorded requests are then taken in the same
 * order and checked for path and parameters.
 */
package com.lormedex.calridex.live.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lormedex.calridex.live.model.http.WaitingAnchor;

import com.lormedex.calridex.LocalServerRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** In a voice party room a user applies to speak, the host sees the applicants and invites one to a seat. */
@RunWith(RobolectricTestRunner.class)
public class SocialRoomApiTest {
    @Rule
    public final LocalServerRule local = new LocalServerRule();
    private final MockWebServer server = local.server;

    @Test
    public void anApplicantIsListedAndInvitedToASeat() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"ok\",\"data\":{}}"));
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"ok\",\"data\":[{\"mid\":\"5\",\"nickname\":\"Zoe\"}]}"));
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"ok\",\"data\":null}"));
        SocialRoomApi api = SocialRoomApi.getInstance();

        api.applyChat("88", 1).blockingFirst();
        List<WaitingAnchor> applicants = api.getApplyList("88").blockingFirst();
        // The mid comes from the parsed list, so a parsing change that lost it would show up as a
        // missing to_uid below.
        api.invite("88", applicants.get(0).mid).blockingFirst();

        assertEquals("Zoe", applicants.get(0).nickname);
        RecordedRequest apply = server.takeRequest();
        assertTrue(apply.getPath(), apply.getPath().startsWith("/socialRoom/applyChat?rid=88"));
        assertTrue(server.takeRequest().getPath().startsWith("/socialRoom/getApplyList"));
        RecordedRequest invite = server.takeRequest();
        // The invite uses a different path prefix from the apply and list calls, and it carries
        // the room id in the query and the invited uid in the body.
        assertTrue(invite.getPath(), invite.getPath().startsWith("/socialRoomAudio/invite?rid=88"));
        assertTrue(invite.getBody().readUtf8().contains("to_uid=5"));
    }
}
