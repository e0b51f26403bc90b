/*
 * Calls FamilyRepository methods against a local server and checks the request paths and form
 * fields they send. Answers are queued in call order, and each call is drained with blockingFirst
 * before the next, so takeRequest returns the requests in the same order. One case turns a
 * non-zero server code into an error whose cause is an ApiException.
 */
package com.zenlemex.chatapp.user;

import static com.lormedex.calridex.LocalServerRule.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.zenlemex.chatapp.model.response.ShareLinkToFamilyResponse;

import com.lormedex.calridex.LocalServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import io.reactivex.observers.TestObserver;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.response.ApiResponse2;

/**
 * The family requests through FamilyRepository against a stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FamilyRepositoryTest {

    @Rule
    public final LocalServerRule local = new LocalServerRule();

    @Test
    public void applyToJoinSendsFidAndReasonAndAFullFamilyIsAnError() throws Exception {
        local.server.enqueue(ok("null"));
        // blockingFirst waits for the first emitted response, so the request is on the server
        // before it is taken.
        FamilyRepository.getInstance().applyJoin("f9", "hi").blockingFirst();
        String body = local.server.takeRequest().getBody().readUtf8();
        // The body is form-encoded, so fields appear as fid=f9 and reason=hi.
        assertTrue(body, body.contains("fid=f9") && body.contains("reason=hi"));

        // A non-zero code (50209) with msg "full"; the repository must turn it into an error
        // rather than a value.
        local.server.enqueue(new MockResponse().setBody("{\"code\":50209,\"msg\":\"full\",\"data\":null}"));
        TestObserver<ApiResponse2> full = FamilyRepository.getInstance().applyJoin("f9", "again").test();
        // The ApiException arrives as the cause of the emitted error, and it carries the server's
        // code unchanged.
        full.assertError(e -> e.getCause() instanceof ApiException && ((ApiException) e.getCause()).getCode() == 50209);
    }

    @Test
    public void acceptingARequestAndKickingAMemberNameTheUser() throws Exception {
        local.server.enqueue(ok("null"));
        // Two answers for the two calls below, served in order.
        local.server.enqueue(ok("null"));
        FamilyRepository.getInstance().agreeApply("u5").blockingFirst();
        FamilyRepository.getInstance().kickMember("u6").blockingFirst();

        RecordedRequest accept = local.server.takeRequest();
        assertEquals("/mf/family/procApply", accept.getRequestUrl().encodedPath());
        assertTrue(accept.getBody().readUtf8().contains("uid=u5"));
        RecordedRequest kick = local.server.takeRequest();
        assertEquals("/mf/family/kickMember", kick.getRequestUrl().encodedPath());
        assertTrue(kick.getBody().readUtf8().contains("uid=u6"));
    }

    @Test
    public void signInAndShareToARoom() throws Exception {
        local.server.enqueue(ok("null"));
        // The second answer's data has identity 2 and vipLevel 3, read back from the share
        // response.
        local.server.enqueue(ok("{\"identity\":2,\"vipLevel\":3}"));

        FamilyRepository.getInstance().signFamily().blockingFirst();
        // 12 must appear as rid in the body; the second argument is not checked.
        ShareLinkToFamilyResponse shared = FamilyRepository.getInstance().shareToChatRoom(12, 1).blockingFirst();

        assertEquals("/mf/family/sign", local.server.takeRequest().getRequestUrl().encodedPath());
        RecordedRequest share = local.server.takeRequest();
        assertEquals("/mf/chatRoom/sendShareMsg", share.getRequestUrl().encodedPath());
        assertTrue(share.getBody().readUtf8().contains("rid=12"));
        assertEquals(2, shared.identity);
        assertEquals(3, shared.vipLevel);
    }
}
