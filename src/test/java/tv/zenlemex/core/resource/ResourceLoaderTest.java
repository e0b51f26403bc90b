/*
 * Tests ResourceLoader against a local MockWebServer under Robolectric. Each test queues zip
 * responses, builds a ResourceInfo that points at the server, and subscribes to load. setUp has to
 * start the server before HttpClient is set up, because the base URL comes from the running
 * server. The tests cover three outcomes: a good download is extracted and then reported as
 * cached; a zip whose listed sha256 is wrong ends in ResourceInvalidException after four requests;
 * and a body whose MD5 differs from the expected one ends in IOException.
 */
package tv.zenlemex.core.resource;

import android.app.Application;

import androidx.annotation.NonNull;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import io.reactivex.observers.TestObserver;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;
import okio.ByteString;
import tv.zenlemex.core.network.HttpClient;
import tv.zenlemex.core.network.NetworkConfig;
import tv.zenlemex.core.util.ToastUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourceLoaderTest {

    private MockWebServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        app = RuntimeEnvironment.getApplication();
        ToastUtils.init(app);
        // HttpClient is a singleton, so each test sets it up again with the URL of its own new
        // server.
        HttpClient.getInstance().init(new NetworkConfig.Builder(app).baseUrl(server.url("/").toString())
                .commonParams(Collections.emptyMap()).build());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** A zip with resources/model.bin and config.properties listing the given sha256 for it. */
    private static byte[] resourceZip(String sha256) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the ZipOutputStream writes the archive's central directory. Without it,
        // toByteArray would return a zip that cannot be read.
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("config.properties"));
            // The line maps the file name, relative to resources/, to its expected hex sha256. A
            // value that does not match the bytes below is what makes verification fail.
            zip.write(("model.bin=" + sha256 + "\n").getBytes());
            zip.putNextEntry(new ZipEntry("resources/model.bin"));
            zip.write("model".getBytes());
        }
        return bytes.toByteArray();
    }

    private ResourceInfo info(byte[] zip, String name) throws Exception {
        // The MD5 of the whole zip in lowercase hex. This is the download checksum the loader is
        // given. The third test builds it from a different zip than the one served.
        String md5 = ByteString.of(MessageDigest.getInstance("MD5").digest(zip)).hex();
        String url = server.url("/res/" + name + ".zip").toString();
        return new ResourceInfo() {
            @NonNull public String getDir() { return "sense"; }
            @NonNull public String getUrl() { return url; }
            @NonNull public String getMd5() { return md5; }
        };
    }

    @Test
    public void downloadsExtractsAndVerifiesThenReportsCached() throws Exception {
        // The listed sha256 is that of exactly "model", the bytes written to resources/model.bin,
        // so verification passes.
        byte[] zip = resourceZip(ByteString.encodeUtf8("model").sha256().hex());
        server.enqueue(new MockResponse().setBody(new Buffer().write(zip)));
        ResourceInfo info = info(zip, "ok");
        ResourceLoader loader = ResourceLoader.create(app);

        // blockingLast waits for the load to finish and returns its final emission, the extracted
        // config.
        ZipConfig config = loader.load(info).blockingLast();

        assertEquals("model.bin", config.getFiles().get(0).getName());
        assertTrue(loader.checkCache(info).blockingFirst().downloaded);
        assertTrue(!loader.isLoading());
    }

    @Test
    public void tamperedResourceIsDownloadedAgainThreeTimesThenFails() throws Exception {
        // "0000" can never equal the sha256 of "model", so every extracted copy fails
        // verification. Five responses are queued so that the server never runs out before the
        // loader stops.
        byte[] zip = resourceZip("0000");
        for (int i = 0; i < 5; i++) {
            server.enqueue(new MockResponse().setBody(new Buffer().write(zip)));
        }

        TestObserver<ZipConfig> observer = ResourceLoader.create(app).load(info(zip, "bad")).test();

        observer.awaitTerminalEvent();
        observer.assertError(ResourceInvalidException.class);
        // Four requests means one download plus three more before the loader gave up.
        assertEquals(4, server.getRequestCount());
    }

    @Test
    public void downloadWithWrongMd5Fails() throws Exception {
        byte[] zip = resourceZip("0000");
        // The server sends a zip listing "1111", while the expected MD5 is taken from the "0000"
        // zip, so the two checksums differ.
        server.enqueue(new MockResponse().setBody(new Buffer().write(resourceZip("1111"))));

        TestObserver<ZipConfig> observer = ResourceLoader.create(app).load(info(zip, "md5")).test();

        observer.awaitTerminalEvent();
        observer.assertError(IOException.class);
    }
}
