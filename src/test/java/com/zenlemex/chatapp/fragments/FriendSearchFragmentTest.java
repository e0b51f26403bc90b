/*
 * Drives the filter activity under Robolectric and checks its search tab end to end. It sets a
 * signed-in id, primes the local server's user search with one user, opens the activity and moves
 * its pager to the second page. It then picks the search fragment out of the attached fragments
 * and types an id padded with spaces, and the list first shows that id as its only row. Finally it
 * fires the keyboard search action and checks the request's query and the list that replaces the
 * row.
 */
package com.zenlemex.chatapp.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fourwy.mlynf.R;
import com.gj.basemodule.model.UserInfoConfig;
import com.lormedex.calridex.LocalServerRule;
import com.zenlemex.chatapp.activity.FriendFilterActivity;
import com.zenlemex.chatapp.model.FriendSearchModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import me.drakeet.multitype.MultiTypeAdapter;
import okhttp3.mockwebserver.RecordedRequest;

/** On the filter screen's search tab, a search sends the typed id to the user search and lists the users it finds in place of the hint row. */
@RunWith(RobolectricTestRunner.class)
public class FriendSearchFragmentTest {
    @Rule
    public final LocalServerRule local = new LocalServerRule();

    @Test
    public void aSearchListsTheUsersFound() throws Exception {
        // The user config is reached through getInstance, so the id set here is in place before
        // the activity and its fragments are built.
        UserInfoConfig.getInstance().id = "1";
        local.answer("/mf/user/search", "[{\"uid\":\"42\",\"nickname\":\"Ann\",\"age\":20}]");
        FriendFilterActivity activity = Robolectric.buildActivity(FriendFilterActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        FriendSearchFragment page = null;
        // If no attached fragment is a FriendSearchFragment, page stays null and requireView below
        // fails with a NullPointerException.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FriendSearchFragment) {
                page = (FriendSearchFragment) fragment;
            }
        }

        EditText input = page.requireView().findViewById(R.id.etInput);
        // The spaces are typed on purpose: the row checked next holds "42" without them, and the
        // query must carry id=42, so the text is trimmed before use.
        input.setText(" 42 ");
        RecyclerView list = page.requireView().findViewById(R.id.recyclerView);
        assertEquals("42", ((MultiTypeAdapter) list.getAdapter()).getItems().get(0));
        // Calling onEditorAction with IME_ACTION_SEARCH has the same effect as pressing the search
        // key on the soft keyboard.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();

        RecordedRequest request = local.takeRequestTo("/mf/user/search");
        // getPath includes the query string, so both the route and the trimmed id parameter are
        // checked in one string.
        assertTrue(request.getPath(), request.getPath().startsWith("/mf/user/search") && request.getPath().contains("id=42"));
        MultiTypeAdapter adapter = (MultiTypeAdapter) list.getAdapter();
        // After the answer is handled, the hint row is gone: the only item is a FriendSearchModel
        // parsed from the server's single entry.
        assertEquals(1, adapter.getItems().size());
        assertEquals("Ann", ((FriendSearchModel) adapter.getItems().get(0)).nickname);
    }
}
