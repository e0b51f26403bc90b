/*
 * Checks the requests TagsPresenter makes when tags are saved, and what it reports back. The
 * presenter is built over a dynamic Proxy of TagEditContract.TagEditPresenter. The proxy hands out
 * an already resumed lifecycle owner and records every onTagsSaved call. Each test queues one code
 * 0 answer with full "80" and then inspects the request and the recorded arguments.
 */
package com.zenlemex.chatapp.mine.edituser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.gj.basemodule.model.Tag;
import com.lormedex.calridex.LocalServerRule;
import com.zenlemex.chatapp.mine.edituser.contract.TagEditContract;
import com.zenlemex.chatapp.mine.edituser.presenter.TagsPresenter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/** Editing my tags: saving the chosen ones, and clearing them all when none is left. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TagsPresenterTest {

    @Rule
    public final LocalServerRule local = new LocalServerRule();
    /**
     * Each element is the argument array of one onTagsSaved call, in call order; the tests read
     * index 0 as the tag list and index 1 as the full value.
     */
    private final List<Object[]> saved = new ArrayList<>();
    private TagsPresenter presenter;

    @Before
    public void setUp() throws Exception {
        LifecycleOwner owner = new LifecycleOwner() {
            private final LifecycleRegistry registry = new LifecycleRegistry(this);

            {
                // The registry is moved to RESUMED at construction, so anything the presenter ties
                // to getLifecycleOwner sees an active owner.
                registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
            }

            @Override
            public Lifecycle getLifecycle() {
                return registry;
            }
        };
        TagEditContract.TagEditPresenter view = (TagEditContract.TagEditPresenter) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{TagEditContract.TagEditPresenter.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("getLifecycleOwner")) return owner;
                    if (method.getName().equals("onTagsSaved")) saved.add(args);
                    // A proxy that returns null from a method declared as primitive boolean throws
                    // NullPointerException, so boolean methods get false and all others null.
                    return method.getReturnType() == boolean.class ? false : null;
                });
        presenter = new TagsPresenter(view);
        local.server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"\",\"data\":{\"full\":\"80\"}}"));
    }

    private static Tag tag(String id) {
        Tag tag = new Tag();
        tag.id = Integer.parseInt(id);
        return tag;
    }

    @Test
    public void chosenPersonalityTagsAreSavedAsTheirIds() throws Exception {
        // The first argument selects the category: false sends the ids under character, joined by
        // a comma encoded as %2C, so 3 and 5 give "character=3%2C5".
        presenter.saveTags(false, Arrays.asList(tag("3"), tag("5")));

        RecordedRequest request = local.server.takeRequest();
        assertEquals("/social/edittag", request.getRequestUrl().encodedPath());
        String body = request.getBody().readUtf8();
        assertTrue(body, body.equals("character=3%2C5"));
        // The second onTagsSaved argument is the full value from the answer, "80".
        assertEquals("80", saved.get(0)[1]);
    }

    @Test
    public void noTagLeftClearsTheCategory() throws Exception {
        // An empty list does not post an empty tag set; it calls /social/deleteFullTag, and
        // onTagsSaved still receives the empty list.
        presenter.saveTags(true, new ArrayList<>());

        assertEquals("/social/deleteFullTag", local.server.takeRequest().getRequestUrl().encodedPath());
        assertTrue(((List<?>) saved.get(0)[0]).isEmpty());
    }
}
