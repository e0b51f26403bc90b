/*
 * Fills the device's photo library and drives the album picker screen. photos writes blank PNGs
 * into a directory, keeps them in a static list, grants storage permissions and registers
 * MediaProvider under the media store authority. MediaProvider then answers image queries from
 * that same list. pick must run after the app has started the album activity: it builds that
 * activity from the last started intent, waits until the grid shows one cell per photo, taps the
 * first count cells and waits for the screen to finish. await is the polling loop that both rely
 * on.
 */
package com.lormedex.calridex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.MeasureSpec;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** The phone's photos in the media store, and a user picking some of them in the served Album's screen. */
public class AlbumScreen {
    /**
     * Shared by photos and MediaProvider.query through this static field; each photos call clears
     * it, so the store holds only the latest set.
     */
    private static final List<File> photos = new ArrayList<>();

    /** The media store holds these photos (PNGs of the given sides, written into dir); storage access is granted. */
    public static void photos(File dir, int... sides) throws IOException {
        photos.clear();
        for (int side : sides) {
            // Named by index; for example, sides 100 and 200 give photo0.png and photo1.png.
            File photo = new File(dir, "photo" + photos.size() + ".png");
            ImageIO.write(new BufferedImage(side, side, BufferedImage.TYPE_INT_RGB), "png", photo);
            photos.add(photo);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The provider reads the list at query time, so later queries see exactly these files.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
    }

    /**
     * In the album screen the app has just started, the user ticks the first count photos and taps finish (in a
     * one-photo screen: taps the first photo); returns when the screen has handed them on and closed.
     */
    public static void pick(int count) throws Exception {
        // Reads the application's next started activity, so pick must run after the code under
        // test has launched the album.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The class is loaded from the intent's component name, so whichever album activity was
        // started is the one built.
        Activity album = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        RecyclerView grid = album.findViewById(com.yanzhenjie.album.R.id.recycler_view);
        List<View> cells = new ArrayList<>();
        // Each round measures the grid at exactly 1080 by 1920 and lays it out so the RecyclerView
        // binds its rows; only children that hold a check_box count as photo cells.
        await(() -> {
            grid.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1920, MeasureSpec.EXACTLY));
            grid.layout(0, 0, 1080, 1920);
            cells.clear();
            for (int i = 0; i < grid.getChildCount(); i++) {
                if (grid.getChildAt(i).findViewById(com.yanzhenjie.album.R.id.check_box) != null) {
                    cells.add(grid.getChildAt(i));
                }
            }
            // Stops when the cell count equals the photo count; if fewer cells fit on the screen,
            // await fails.
            return cells.size() == photos.size();
        });
        // The first cell's check box decides the mode: visible means ticking boxes and then
        // finishing from the toolbar menu, otherwise a tap on the cell itself picks it.
        boolean ticks = cells.get(0).findViewById(com.yanzhenjie.album.R.id.check_box).getVisibility() == View.VISIBLE;
        // A count larger than the number of cells throws from subList.
        for (View cell : cells.subList(0, count)) {
            (ticks ? cell.findViewById(com.yanzhenjie.album.R.id.check_box) : cell).performClick();
        }
        if (ticks) {
            Toolbar bar = album.findViewById(com.yanzhenjie.album.R.id.toolbar);
            bar.getMenu().performIdentifierAction(com.yanzhenjie.album.R.id.album_menu_finish, 0);
        }
        // isFinishing turns true once the screen has called finish after handing the pick on.
        await(album::isFinishing);
    }

    /** Runs the main looper until the condition holds (background work runs on its own threads). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 250 rounds of 20 ms looper time and a 20 ms sleep, about 5 s, before the final
        // assert fails.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The media store's image table with the photos; no videos. */
    public static class MediaProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // Only URIs with /images/ in their path get rows; any other query, videos included,
            // gets an empty cursor with the requested columns.
            for (File photo : uri.getPath().contains("/images/") ? photos : new ArrayList<File>()) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    switch (projection[i]) {
                        // Columns are filled by name (file path, folder name, PNG type and file
                        // size); any other requested column gets 0.
                        case MediaStore.MediaColumns.DATA: row[i] = photo.getPath(); break;
                        case MediaStore.MediaColumns.BUCKET_DISPLAY_NAME: row[i] = photo.getParentFile().getName(); break;
                        case MediaStore.MediaColumns.MIME_TYPE: row[i] = "image/png"; break;
                        case MediaStore.MediaColumns.SIZE: row[i] = photo.length(); break;
                        default: row[i] = 0;
                    }
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
