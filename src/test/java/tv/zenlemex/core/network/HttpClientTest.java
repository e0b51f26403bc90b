/*
 * Exercises HttpClient against a fresh MockWebServer per test, with the base-URL system property
 * pointed at it and HttpManager initialised from it in setUp. Requests are built from UserRequest,
 * whose annotations decide which fields go into the form, which become headers and which become
 * file parts; the result parsers turn the code, msg and data envelope into typed responses or
 * errors. Further tests cover cookie round trips, downloads without common parameters, the disk
 * cache's open-file use and busy-entry handling through DiskLruCache, and the cookie store's
 * refresh moving expiry later.
 */
package tv.zenlemex.core.network;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.gj.basemodule.api.HttpManager;
import com.gj.basemodule.common.Consts;
import com.google.gson.annotations.SerializedName;
import com.jakewharton.disklrucache.DiskLruCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

import io.reactivex.observers.TestObserver;
import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import tv.zenlemex.core.network.annotation.ContentType;
import tv.zenlemex.core.network.cache.DiskCache;
import tv.zenlemex.core.network.cookie.PersistentCookieStore;
import tv.zenlemex.core.network.annotation.Header;
import tv.zenlemex.core.network.annotation.Upload;
import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.exception.NetworkException;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.ApiResponse;
import tv.zenlemex.core.network.response.ApiResponse2;
import tv.zenlemex.core.network.response.EmptyResultParser;
import tv.zenlemex.core.network.response.ListResponse;
import tv.zenlemex.core.network.response.ListResultParser;
import tv.zenlemex.core.network.response.ObjectResultParser;
import tv.zenlemex.core.util.FileNameUtils;
import tv.zenlemex.core.util.ToastUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpClientTest {

    /**
     * Annotated request: uid goes into the form, token goes out only as the Token header and never
     * in the body, and pic becomes a multipart part named pic with type image/png when uploading.
     */
    public static class UserRequest extends BaseRequest {
        @SerializedName("uid")
        public String uid;
        @Header("Token")
        public String token;
        @Upload("pic")
        @ContentType("image/png")
        public File pic;
    }

    /**
     * Target type for ObjectResultParser and ListResultParser; only name is read from each data
     * object.
     */
    public static class User {
        public String name;
    }

    /**
     * Started in setUp and shut down in tearDown, so each test has its own reply queue and
     * recorded requests.
     */
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        ToastUtils.init(app);
        // resetDomain comes after setProperty and before init, which takes Consts.BASE_URL_SERVER,
        // so the client's base URL is this test's server.
        System.setProperty(Consts.SERVER_SETTING, server.url("/").toString());
        Consts.resetDomain();
        HttpManager.getInstance().init(app, Consts.BASE_URL_SERVER, false);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Points straight at a path on this test's server, with uid 7 and token t1 that the assertions
     * look for.
     */
    private UserRequest request(String path) {
        UserRequest request = new UserRequest();
        request.url = server.url(path).toString();
        request.uid = "7";
        request.token = "t1";
        return request;
    }

    @Test
    public void postSendsFieldsHeadersAndCommonParamsAndParsesData() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"ok\",\"data\":{\"name\":\"Tom\"}}"));

        // ObjectResultParser maps data onto User and msg onto message.
        ApiResponse<User> response = HttpClient.getInstance().post(request("/user/info"))
                .compose(new ObjectResultParser<>(User.class)).blockingFirst();

        assertEquals("Tom", response.data.name);
        assertEquals("ok", response.message);
        RecordedRequest recorded = server.takeRequest();
        assertEquals("POST", recorded.getMethod());
        // The body holds only uid: the token travels as a header and the common platform parameter
        // as a query parameter.
        assertEquals("uid=7", recorded.getBody().readUtf8());
        assertEquals("android", recorded.getRequestUrl().queryParameter("platform"));
        assertEquals("t1", recorded.getHeader("Token"));
        assertTrue(recorded.getHeader("User-Agent").length() > 0);
    }

    @Test
    public void nonZeroCodeEndsWithApiExceptionInsideNetworkException() {
        // A well-formed envelope with a nonzero code still fails the stream.
        server.enqueue(new MockResponse().setBody("{\"code\":50203,\"msg\":\"banned\",\"data\":null}"));

        TestObserver<ApiResponse2> observer = HttpClient.getInstance().get(request("/user/info"))
                .compose(new EmptyResultParser<>()).test();

        observer.awaitTerminalEvent();
        observer.assertError(NetworkException.class);
        // The parser keeps the server's code and msg on an ApiException and wraps it as the cause
        // of the NetworkException.
        Throwable cause = observer.errors().get(0).getCause();
        assertTrue(cause instanceof ApiException);
        assertEquals(50203, ((ApiException) cause).getCode());
        assertEquals("banned", cause.getMessage());
    }

    @Test
    public void connectionFailureEndsWithNetworkExceptionWithoutApiCause() throws Exception {
        UserRequest request = request("/user/info");
        // Shutting down after the url is built leaves a request to a closed port, so the failure
        // is a connection error with no ApiException as cause.
        server.shutdown();

        TestObserver<ApiResponse2> observer = HttpClient.getInstance().get(request)
                .compose(new EmptyResultParser<>()).test();

        observer.awaitTerminalEvent();
        observer.assertError(NetworkException.class);
        assertFalse(observer.errors().get(0).getCause() instanceof ApiException);
    }

    @Test
    public void cookiesSetByServerAreSentOnNextRequest() throws Exception {
        // The first reply sets a session cookie that the second request must carry back.
        server.enqueue(new MockResponse().addHeader("Set-Cookie", "PHPSESSID=abc; Path=/")
                .setBody("{\"code\":0,\"msg\":\"\",\"data\":null}"));
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"\",\"data\":null}"));

        HttpClient.getInstance().post(request("/login")).blockingFirst();
        HttpClient.getInstance().post(request("/user/info")).blockingFirst();

        server.takeRequest();
        // The first recorded request is discarded; the second carries the cookie, which
        // HttpManager also lists for the server's host.
        assertEquals("PHPSESSID=abc", server.takeRequest().getHeader("Cookie"));
        assertEquals("abc", HttpManager.getInstance().getCookiesByDomain(server.getHostName()).get(0).value());
    }

    @Test
    public void listParserReadsDataArrayOrDataList() {
        // The two replies are the two shapes the list parser accepts: data as an array, or data as
        // an object holding a list array.
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":[{\"name\":\"a\"}]}"));
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"list\":[{\"name\":\"b\"},{\"name\":\"c\"}]}}"));

        ListResponse<User> first = HttpClient.getInstance().get(request("/l1"))
                .compose(new ListResultParser<>(User.class)).blockingFirst();
        ListResponse<User> second = HttpClient.getInstance().get(request("/l2"))
                .compose(new ListResultParser<>(User.class)).blockingFirst();

        assertEquals("a", first.data.get(0).name);
        // For the nested shape both list and data are filled: list holds two items and data's
        // second item is c.
        List<User> list = second.list;
        assertEquals(2, list.size());
        assertEquals("c", second.data.get(1).name);
    }

    @Test
    public void uploadSendsFieldsAndFilePart() throws Exception {
        File pic = File.createTempFile("pic", ".png");
        try (FileWriter writer = new FileWriter(pic)) {
            writer.write("PNGDATA");
        }
        UserRequest request = request("/upload");
        request.pic = pic;
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":null}"));

        HttpClient.getInstance().upload(request).compose(new EmptyResultParser<>()).blockingFirst();

        String body = server.takeRequest().getBody().readUtf8();
        assertTrue(body.contains("name=\"uid\"") && body.contains("7"));
        // The part is named by the Upload annotation and carries the file's own name as its
        // filename.
        assertTrue(body.contains("name=\"pic\"; filename=\"" + pic.getName() + "\""));
        assertTrue(body.contains("Content-Type: image/png") && body.contains("PNGDATA"));
        // The token is only a header, so it must not appear anywhere in the multipart body.
        assertFalse(body.contains("t1"));
    }

    @Test
    public void downloadSavesBodyWithoutCommonParams() throws Exception {
        server.enqueue(new MockResponse().setBody("effect-bytes"));
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "d/effect.zip");

        File saved = HttpClient.getInstance().download(server.url("/e.zip").toString(), file).blockingFirst();

        // The saved file holds the raw body bytes, not a parsed envelope.
        assertEquals("effect-bytes", new String(java.nio.file.Files.readAllBytes(saved.toPath())));
        RecordedRequest recorded = server.takeRequest();
        // Downloads send no common parameters: neither platform nor the ignoreCommonParams marker
        // reaches the server.
        assertNull(recorded.getRequestUrl().queryParameter("platform"));
        assertNull(recorded.getRequestUrl().queryParameter("ignoreCommonParams"));
    }

    /** Cache writes and lookups close the entry they use, so a hundred of each leave no hundreds of files open */
    @Test
    public void cacheWritesAndLookupsCloseTheirFiles() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "http-cache");
        DiskCache cache = new DiskCache(RuntimeEnvironment.getApplication(), dir, DiskCache.MAX_SIZE);
        // Counts this process's open file descriptors through /proc/self/fd, present on Linux
        // hosts; the difference afterwards measures handles left open.
        File fds = new File("/proc/self/fd");
        int before = fds.list().length;

        for (int i = 0; i < 100; i++) {
            cache.put("/user/info", "{\"name\":\"Amy\"}");
            assertEquals("{\"name\":\"Amy\"}", cache.get("/user/info", 60));
        }

        int opened = fds.list().length - before;
        // A hundred puts and gets that each leaked a handle would add at least 100 descriptors, so
        // under 50 allows some unrelated growth while still catching a per-call leak.
        assertTrue("files left open: " + opened, opened < 50);
    }

    /** A save of a key whose entry another save is still writing is skipped, not a crash */
    @Test
    public void cacheSaveWhileSameKeyIsBeingWrittenIsSkipped() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "http-cache-busy");
        DiskCache cache = new DiskCache(RuntimeEnvironment.getApplication(), dir, DiskCache.MAX_SIZE);
        // Reflection reaches the private DiskLruCache inside DiskCache so the test can hold an
        // editor on the hashed key it expects DiskCache to use for /user/info.
        Field store = DiskCache.class.getDeclaredField("cache");
        store.setAccessible(true);
        DiskLruCache.Editor first = ((DiskLruCache) store.get(cache)).edit(FileNameUtils.hash("/user/info"));

        // While that editor is open DiskLruCache.edit returns null for the same key, so this put
        // must skip the write without throwing.
        cache.put("/user/info", "{\"name\":\"Amy\"}");

        // Aborting the held editor commits nothing, and the skipped put wrote nothing either, so
        // the lookup finds no entry.
        first.abort();
        assertNull(cache.get("/user/info", 60));
    }

    /** Refreshing a url's cookies saves them with a later expiry, so they stay instead of expiring */
    @Test
    public void refreshedCookiesStayWithLaterExpiry() {
        // A store over a preferences file of this test's own name, with one cookie saved for the
        // server's url.
        PersistentCookieStore store = new PersistentCookieStore(RuntimeEnvironment.getApplication()
                .getSharedPreferences("HttpClientTestCookies", 0));
        HttpUrl url = server.url("/");
        // Max-Age=60 sets an expiry 60 seconds after parsing, the baseline that refreshCookies
        // must move later.
        Cookie cookie = Cookie.parse(url, "uid=7; Max-Age=60");
        store.saveFromResponse(url, Collections.singletonList(cookie));

        store.refreshCookies(url);

        Cookie refreshed = store.getCookie(url, "uid");
        // The null check comes first, so a cookie lost by the refresh fails the assertion instead
        // of throwing.
        assertTrue(refreshed != null && refreshed.expiresAt() > cookie.expiresAt());
    }
}
