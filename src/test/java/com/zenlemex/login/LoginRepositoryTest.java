/*
 * Checks the paths and the form or multipart bodies that LoginRepository and UserApi send to the
 * rule's mock server, and how their replies are read. Each test queues its replies in call order
 * and then makes its calls, so each request taken from the server pairs with the reply queued at
 * the same position. Success tests block on the first result; the refusal test subscribes with a
 * TestObserver and checks that a nonzero code ends the stream with a NetworkException whose cause
 * is an ApiException carrying the server's code and message.
 */
package com.zenlemex.login;

import android.app.Application;

import com.lormedex.calridex.LocalServerRule;
import com.lormedex.calridex.user.api.UserApi;
import com.lormedex.user.oauth.AuthResult;
import com.zenlemex.login.http.LoginRepository;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;

import io.reactivex.observers.TestObserver;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.exception.NetworkException;
import tv.zenlemex.core.network.response.ApiResponse2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Sign-in and profile requests through LoginRepository, the server stood in by
 * MockWebServer at the base-URL setting.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginRepositoryTest {

    /**
     * A success envelope with no data, queued for calls whose reply content the tests do not read.
     */
    private static final String OK = "{\"code\":0,\"msg\":\"ok\",\"data\":null}";

    @Rule
    public final LocalServerRule local = new LocalServerRule();

    /**
     * Reads a url-encoded form body by putting it after a dummy url's question mark and parsing it
     * as a query; reading drains the recorded body buffer, so a second read of the same request
     * returns nothing.
     */
    private static String field(RecordedRequest request, String name) {
        return HttpUrl.parse("http://x/?" + request.getBody().readUtf8()).queryParameter(name);
    }

    /** WeChat sign-in sends the OAuth token fields, marked as the social app */
    @Test
    public void wechatLoginSendsTheAuthorization() throws Exception {
        local.server.enqueue(new MockResponse().setBody(OK));
        AuthResult auth = new AuthResult();
        auth.setAccessToken("at");
        auth.setOpenId("open");
        auth.setUnionId("union");

        // blockingFirst waits for the reply, so the request has reached the server before it is
        // taken below.
        LoginRepository.getInstance().wechatLogin(auth).blockingFirst();

        RecordedRequest request = local.server.takeRequest();
        assertEquals("/user/wxLogin", request.getRequestUrl().encodedPath());
        String body = request.getBody().readUtf8();
        // Passing the body as the assertion message shows the whole form when a field is missing.
        assertTrue(body, body.contains("accessToken=at") && body.contains("openId=open")
                && body.contains("unionId=union") && body.contains("source=social"));
    }

    /** Binding a third-party account sends its open id and token to the bind path, not to feedback */
    @Test
    public void bindingAThirdPartyAccountPostsToTheBindPath() throws Exception {
        local.server.enqueue(new MockResponse().setBody(OK));

        // Only the open id and token are checked in the body; the picture URL and name are passed
        // but not asserted.
        UserApi.getInstance().bindThirdParty("open", "at", "http://pic/1.png", "Amy").blockingFirst();

        RecordedRequest request = local.server.takeRequest();
        assertEquals("/user/wxBind", request.getRequestUrl().encodedPath());
        String body = request.getBody().readUtf8();
        assertTrue(body, body.contains("openId=open") && body.contains("accessToken=at"));
    }

    /** A nickname list comes from the server; the new profile goes up with the avatar as a file part */
    @Test
    public void newProfileGetsNicknamesAndUploadsTheAvatar() throws Exception {
        // Replies are served in queue order: the nickname list answers the first call, then the
        // reply carrying headPic answers the update.
        local.server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"\",\"data\":[\"Amy\",\"Bea\"]}"));
        local.server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"\",\"data\":{\"headPic\":\"http://pic/1.png\"}}"));
        File avatar = File.createTempFile("avatar", ".png");
        try (FileWriter writer = new FileWriter(avatar)) {
            writer.write("png");
        }

        // The count 2 goes out as the form field sex, checked on the next line.
        assertEquals(Arrays.asList("Amy", "Bea"), LoginRepository.getInstance().getRandomNickname(2).blockingFirst());
        assertEquals("2", field(local.server.takeRequest(), "sex"));
        String headPic = LoginRepository.getInstance()
                .modifyUserInfo("", 2, "Amy", avatar.getPath(), "2000-01-01").blockingFirst().headPic;

        assertEquals("http://pic/1.png", headPic);
        RecordedRequest upload = local.server.takeRequest();
        assertEquals("/mf/user/updateInfo", upload.getRequestUrl().encodedPath());
        String body = upload.getBody().readUtf8();
        // Multipart parts are found by their name= headers, and the nickname and birthday values
        // appear as plain text in the body.
        assertTrue(body, body.contains("name=\"headPortrait\"") && body.contains("name=\"nickName\"")
                && body.contains("Amy") && body.contains("2000-01-01"));
    }

    /** A refused login ends with the server's code and message. */
    @Test
    public void refusedLoginEndsWithTheApiError() {
        local.server.enqueue(new MockResponse().setBody("{\"code\":50215,\"msg\":\"wrong password\",\"data\":null}"));

        TestObserver<ApiResponse2> observer = LoginRepository.getInstance().login("13800000000", "x").test();

        // test() subscribes without blocking, so the observer waits here until the error arrives.
        observer.awaitTerminalEvent();
        observer.assertError(NetworkException.class);
        // The server's refusal arrives as the cause of the NetworkException, not as the error
        // itself.
        ApiException cause = (ApiException) observer.errors().get(0).getCause();
        assertEquals(50215, cause.getCode());
        assertEquals("wrong password", cause.getMessage());
    }
}
