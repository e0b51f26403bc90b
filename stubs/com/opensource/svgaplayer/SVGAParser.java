// Stand-in for SVGAPlayer (com.opensource.svgaplayer), which no registry here serves: reads an SVGA file from the
// assets, a URL or a stream on a worker thread and answers on the main thread. It reads the movie parameters of both
// forms of the format (a zlib-packed protobuf MovieEntity, or a zip holding movie.binary or movie.spec JSON); a source
// that is missing or not SVGA answers onError.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.InflaterInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class SVGAParser {
    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Context context;

    public SVGAParser(Context context) {
        this.context = context;
    }

    public void parse(String assetsName, ParseCompletion callback) {
        EXECUTOR.execute(() -> {
            try (InputStream in = context.getAssets().open(assetsName)) {
                answer(decode(readAll(in)), callback);
            } catch (Exception e) {
                answer(null, callback);
            }
        });
    }

    /**
     * Each call downloads the URL afresh; the library caches downloads by URL.
     */
    public void parse(URL url, ParseCompletion callback) {
        EXECUTOR.execute(() -> {
            try (InputStream in = url.openStream()) {
                answer(decode(readAll(in)), callback);
            } catch (Exception e) {
                answer(null, callback);
            }
        });
    }

    public void decodeFromInputStream(InputStream inputStream, String cacheKey, ParseCompletion callback) {
        decodeFromInputStream(inputStream, cacheKey, callback, false);
    }

    /**
     * cacheKey is ignored and nothing is cached, unlike the library, which uses the key for its
     * cache.
     */
    public void decodeFromInputStream(InputStream inputStream, String cacheKey, ParseCompletion callback,
                                      boolean closeInputStream) {
        EXECUTOR.execute(() -> {
            SVGAVideoEntity entity = null;
            try {
                entity = decode(readAll(inputStream));
            } catch (Exception ignored) {
            } finally {
                if (closeInputStream) {
                    try {
                        inputStream.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            answer(entity, callback);
        });
    }

    private static void answer(SVGAVideoEntity entity, ParseCompletion callback) {
        MAIN.post(() -> {
            if (entity != null) {
                callback.onComplete(entity);
            } else {
                callback.onError();
            }
        });
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static SVGAVideoEntity decode(byte[] bytes) throws Exception {
        if (bytes.length > 4 && bytes[0] == 'P' && bytes[1] == 'K' && bytes[2] == 3 && bytes[3] == 4) {
            try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(bytes))) {
                for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                    if (e.getName().endsWith("movie.binary")) {
                        return decodeMovie(readAll(zip));
                    }
                    if (e.getName().endsWith("movie.spec")) {
                        JSONObject movie = new JSONObject(new String(readAll(zip), StandardCharsets.UTF_8)).getJSONObject("movie");
                        JSONObject viewBox = movie.getJSONObject("viewBox");
                        return new SVGAVideoEntity((float) viewBox.getDouble("width"), (float) viewBox.getDouble("height"),
                                movie.getInt("fps"), movie.getInt("frames"));
                    }
                }
            }
            return null;
        }
        return decodeMovie(readAll(new InflaterInputStream(new ByteArrayInputStream(bytes))));
    }

    /** Reads MovieEntity.params (field 2): viewBoxWidth (1, float), viewBoxHeight (2, float), fps (3), frames (4). */
    private static SVGAVideoEntity decodeMovie(byte[] movie) {
        ByteBuffer in = ByteBuffer.wrap(movie).order(ByteOrder.LITTLE_ENDIAN);
        while (in.hasRemaining()) {
            int key = (int) varint(in);
            if (key >>> 3 == 2 && (key & 7) == 2) {
                int end = (int) varint(in) + in.position();
                float width = 0, height = 0;
                int fps = 20, frames = 0;
                while (in.position() < end) {
                    int k = (int) varint(in);
                    switch (k) {
                        case (1 << 3) | 5: width = in.getFloat(); break;
                        case (2 << 3) | 5: height = in.getFloat(); break;
                        case (3 << 3): fps = (int) varint(in); break;
                        case (4 << 3): frames = (int) varint(in); break;
                        default: skip(in, k & 7); break;
                    }
                }
                return new SVGAVideoEntity(width, height, fps, frames);
            }
            skip(in, key & 7);
        }
        return null;
    }

    private static long varint(ByteBuffer in) {
        long value = 0;
        for (int shift = 0; ; shift += 7) {
            byte b = in.get();
            value |= (long) (b & 0x7f) << shift;
            if (b >= 0) {
                return value;
            }
        }
    }

    private static void skip(ByteBuffer in, int wireType) {
        switch (wireType) {
            case 0: varint(in); break;
            case 1: in.position(in.position() + 8); break;
            case 2: int len = (int) varint(in); in.position(in.position() + len); break;
            case 5: in.position(in.position() + 4); break;
            default: throw new IllegalArgumentException("wire type " + wireType);
        }
    }
}
