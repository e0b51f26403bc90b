/*
 * Serves a zipped effect from a mock server and checks EffectLoader end to end. The steps are
 * download, unzip, parse into an EffectComposition, show it in GJEffectView, and reuse the cached
 * copy on a second load. A failed download must give null and cache nothing, and a config with
 * slide keyframes must yield an animator. Each test gets its own server, and setUp points
 * HttpClient at it.
 */
package com.gj.effect;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.gj.effect.layer.ImageLayer;
import com.gj.effect.util.ZipUtils;
import com.gj.soload.DefaultEffectConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;
import tv.zenlemex.core.network.HttpClient;
import tv.zenlemex.core.network.NetworkConfig;
import tv.zenlemex.core.util.ToastUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EffectLoaderTest {

    private MockWebServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        app = RuntimeEnvironment.getApplication();
        ToastUtils.init(app);
        HttpClient.getInstance().init(new NetworkConfig.Builder(app).baseUrl(server.url("/").toString())
                .commonParams(Collections.emptyMap()).build());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Builds the zip at run time: a config.json with one image layer, one layer of type none and
     * an unknown key, plus the 8 by 8 PNG that the image layer names.
     */
    private byte[] effectZip() throws Exception {
        File dir = new File(app.getCacheDir(), "made/gift");
        dir.mkdirs();
        Files.write(new File(dir, "config.json").toPath(), ("{\"width\":300,\"height\":-1,\"duration\":2000,"
                + "\"layers\":[{\"type\":\"image\",\"fileName\":\"pic.png\",\"width\":90,\"height\":90,"
                + "\"margins\":[30,60],\"duration\":500,\"unknown\":1},{\"type\":\"none\"}]}").getBytes());
        try (FileOutputStream out = new FileOutputStream(new File(dir, "pic.png"))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File zip = new File(app.getCacheDir(), "made/gift.zip");
        ZipUtils.zip(dir.getAbsolutePath(), zip.getAbsolutePath());
        return Files.readAllBytes(zip.toPath());
    }

    private EffectComposition load(String url) throws Exception {
        AtomicReference<EffectComposition> result = new AtomicReference<>();
        boolean[] done = new boolean[1];
        // The callback fires once, with the composition or with null, and the test reads it after
        // polling.
        EffectLoader.with(app).config(new DefaultEffectConfig()).load(url, null, composition -> {
            result.set(composition);
            done[0] = true;
        });
        // Up to 500 rounds of 10 ms, about five seconds, idling the main looper so a result posted
        // there is delivered.
        for (int i = 0; i < 500 && !done[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("load finished", done[0]);
        return result.get();
    }

    @Test
    public void downloadsUnzipsAndParsesEffectThenUsesCache() throws Exception {
        server.enqueue(new MockResponse().setBody(new Buffer().write(effectZip())));
        String url = server.url("/effect/gift.zip").toString();

        EffectComposition composition = load(url);

        assertNotNull(composition);
        assertEquals(2000, composition.getDuration());
        assertEquals(-1, composition.getHeight());
        // The none layer is dropped and the unknown key ignored, which leaves the image layer
        // alone.
        assertEquals(1, composition.getItems().size());
        ImageLayer layer = (ImageLayer) composition.getItems().get(0);
        assertEquals("pic.png", layer.getFileName());
        assertEquals(500, layer.getDuration());
        float density = app.getResources().getDisplayMetrics().density;
        // The config's width 90 is expected as 30 dp and its margin 60 as 20 dp. Each is then
        // turned into pixels and rounded by adding 0.5, so at density 2, 30 dp gives 60.
        assertEquals((int) (30 * density + 0.5f), layer.getWidth());
        assertEquals((int) (20 * density + 0.5f), layer.getMargins()[1]);

        FrameLayout parent = new FrameLayout(app);
        GJEffectView view = new GJEffectView(app);
        parent.addView(view, new FrameLayout.LayoutParams(0, 0));
        view.setConfig(composition);
        // setConfig adds the image layer as the first child, showing the decoded 8-pixel-wide PNG
        // from the unzipped files.
        ImageView image = (ImageView) view.getChildAt(0);
        assertEquals(8, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

        assertNotNull(load(url));
        // One request in total, because the second load was served from the cache.
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void anEffectThatSlidesAlongOneAxisIsParsed() throws Exception {
        File dir = new File(app.getCacheDir(), "made/slide");
        dir.mkdirs();
        Files.write(new File(dir, "config.json").toPath(), ("{\"width\":300,\"height\":-1,\"duration\":2000,"
                + "\"actions\":[{\"type\":\"trans\",\"startTime\":0,\"duration\":500,"
                + "\"keyframesX\":[{\"fraction\":0,\"value\":0},{\"fraction\":1,\"value\":30}],"
                + "\"keyframesY\":[]}]}").getBytes());

        // Loaded straight from the directory with no download. The empty keyframesY does not stop
        // the X keyframes from making one animator.
        EffectComposition composition = EffectComposition.load(app, dir.getAbsolutePath(), null);

        assertEquals(1, composition.getAnimators().size());
    }

    @Test
    public void failedDownloadGivesNullAndLeavesNoCache() throws Exception {
        // The first request fails with 404, and the retry gets the real zip.
        server.enqueue(new MockResponse().setResponseCode(404));
        server.enqueue(new MockResponse().setBody(new Buffer().write(effectZip())));
        String url = server.url("/effect/missing.zip").toString();

        assertNull(load(url));
        assertNotNull(load(url));
        // Two requests show that the failed download left nothing cached for the second load to
        // reuse.
        assertEquals(2, server.getRequestCount());
    }
}
