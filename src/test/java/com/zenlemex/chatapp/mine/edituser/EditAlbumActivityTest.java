/*
 * Checks EditAlbumActivity's two server paths. A photo chosen through the album picker is
 * uploaded, and the uploaded entry's id appears in the "albums" result. A tapped existing photo is
 * deleted by id, and back-pressing returns RESULT_OK with the remaining photos and the "full"
 * value from the delete answer. The first test seeds photos in a temporary folder through
 * AlbumScreen. The second passes the starting album as the "gallery" extra.
 */
package com.zenlemex.chatapp.mine.edituser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.fourwy.mlynf.R;
import com.lormedex.calridex.AlbumScreen;
import com.lormedex.calridex.LocalServerRule;
import com.zenlemex.chatapp.friends.model.AlbumBean;
import com.zenlemex.chatapp.mine.edituser.ui.EditAlbumActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/** My photo album: a photo picked in the album is uploaded; a tapped photo is deleted on the server and the album handed back no longer has it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EditAlbumActivityTest {

    @Rule
    public final LocalServerRule rule = new LocalServerRule();

    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aPhotoPickedInTheAlbumIsUploadedAndJoinsTheAlbum() throws Exception {
        LocalServerRule.initImageLoader();
        // The upload answer carries id 7 and a url; the returned album must hold exactly this
        // entry.
        rule.answer("/gallery/upload", "{\"id\":7,\"url\":\"http://127.0.0.1/7.jpg\"}");
        AlbumScreen.photos(folder.getRoot(), 300, 400);
        EditAlbumActivity activity = Robolectric.buildActivity(EditAlbumActivity.class).setup().get();

        activity.findViewById(R.id.tvAdd).performClick();
        AlbumScreen.pick(1);

        RecordedRequest upload = rule.takeRequestTo("/gallery/upload");
        // The multipart body carries the picked file's name, photo0.png, from the photos set up in
        // the temporary folder.
        assertTrue(upload.getBody().readUtf8().contains("photo0.png"));
        // The looper is idled so the upload answer is added to the album before back is pressed
        // and the result intent is built.
        shadowOf(Looper.getMainLooper()).idle();
        activity.onBackPressed();
        ArrayList<AlbumBean> albums = shadowOf(activity).getResultIntent().getParcelableArrayListExtra("albums");
        assertEquals(1, albums.size());
        assertEquals(7, albums.get(0).id);
    }

    @Test
    public void tappedPhotoIsDeletedAndLeftOutOfTheResult() throws Exception {
        LocalServerRule.initImageLoader();
        // The delete answer carries full "80", which the activity must pass on in the result's
        // "full" extra.
        rule.server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"\",\"data\":{\"full\":\"80\"}}"));
        ArrayList<AlbumBean> gallery = new ArrayList<>();
        gallery.add(new AlbumBean(5, "http://127.0.0.1/5.jpg", null, 1, 1));
        // The album starts with ids 5 and 9 in that order, so the item at position 0 is id 5.
        gallery.add(new AlbumBean(9, "http://127.0.0.1/9.jpg", null, 1, 1));
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), EditAlbumActivity.class)
                .putParcelableArrayListExtra("gallery", gallery);
        EditAlbumActivity activity = Robolectric.buildActivity(EditAlbumActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        list.measure(0, 0);
        // Under Robolectric a RecyclerView has no view holders until it is measured and laid out;
        // 1080 by 1920 leaves room for both items.
        list.layout(0, 0, 1080, 1920);

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Waits up to 2 s; if no request arrives, takeRequest returns null and the path check
        // below fails.
        RecordedRequest request = rule.server.takeRequest(2, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("/gallery/deletePic", request.getRequestUrl().encodedPath());
        // The decoded body lists the deleted ids in brackets: tapping position 0 sends pids=[5].
        assertTrue(URLDecoder.decode(request.getBody().readUtf8(), "UTF-8").contains("pids=[5]"));

        activity.onBackPressed();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        ArrayList<AlbumBean> albums = shadow.getResultIntent().getParcelableArrayListExtra("albums");
        assertEquals(1, albums.size());
        // Only id 9 is left after 5 is deleted.
        assertEquals(9, albums.get(0).id);
        assertEquals("80", shadow.getResultIntent().getStringExtra("full"));
    }
}
