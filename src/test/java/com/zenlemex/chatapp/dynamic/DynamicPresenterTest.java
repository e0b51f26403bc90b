/*
 * Runs DynamicBasePresenter and DynamicDetailPresenter against queued responses from a local
 * server and a dynamic proxy of DynamicCommentView that records every view call. setUp builds the
 * proxy, moments builds feed answers, and lastCall finds the arguments of the latest call with a
 * given name. The tests cover feed paging with duplicates removed, the like request and its
 * result, and posting a comment.
 */
package com.zenlemex.chatapp.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.lormedex.calridex.LocalServerRule;
import com.zenlemex.chatapp.dynamic.model.DynamicBean;
import com.zenlemex.chatapp.dynamic.model.DynamicCommentBean;
import com.zenlemex.chatapp.dynamic.model.LikeResult;
import com.zenlemex.chatapp.dynamic.pickup.DynamicContract;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/** The feed, like and comment, through the moments presenters and a stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DynamicPresenterTest {

    @Rule
    public final LocalServerRule local = new LocalServerRule();
    /** The view calls the presenters made: method name, then its arguments. */
    private final List<Object[]> calls = new ArrayList<>();
    /**
     * A new proxy is built for every test; getLifecycleOwner is its only method that isn't
     * recorded.
     */
    private DynamicContract.DynamicCommentView view;

    @Before
    public void setUp() throws Exception {
        // The owner is already resumed, so presenters that check the view's lifecycle find it
        // active.
        LifecycleOwner resumedOwner = new LifecycleOwner() {
            private final LifecycleRegistry registry = new LifecycleRegistry(this);

            {
                // Moving the registry straight to ON_RESUME also passes through the create and
                // start states.
                registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
            }

            @Override
            public Lifecycle getLifecycle() {
                return registry;
            }
        };
        view = (DynamicContract.DynamicCommentView) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{DynamicContract.DynamicCommentView.class}, (proxy, method, args) -> {
                    // Returned without recording, so calls holds only view callbacks. Every other
                    // method returns null, so a view method with a primitive return type would
                    // throw on unboxing.
                    if (method.getName().equals("getLifecycleOwner")) return resumedOwner;
                    calls.add(new Object[]{method.getName(), args});
                    return null;
                });
    }

    /**
     * Builds a code 0 answer with one moment per id, whose content is "m" plus the id; moments(1,
     * 2) gives ids 1 and 2 with contents m1 and m2.
     */
    private static String moments(long... ids) {
        StringBuilder b = new StringBuilder("{\"code\":0,\"msg\":\"\",\"data\":[");
        for (int i = 0; i < ids.length; i++) {
            b.append(i > 0 ? "," : "").append("{\"id\":").append(ids[i]).append(",\"content\":\"m").append(ids[i]).append("\"}");
        }
        return b.append("]}").toString();
    }

    /**
     * Searches from the end so the latest call with that name wins; if the name never occurred, it
     * throws with the number of calls made.
     */
    private Object[] lastCall(String name) {
        for (int i = calls.size() - 1; i >= 0; i--) {
            if (calls.get(i)[0].equals(name)) return (Object[]) calls.get(i)[1];
        }
        throw new AssertionError(name + " not called: " + calls.size() + " calls");
    }

    @Test
    public void feedPagesDropMomentsAlreadyShown() throws Exception {
        // Answers are served in the order queued, so the first load gets 1 and 2 and the second
        // gets 2 and 3.
        local.server.enqueue(new MockResponse().setBody(moments(1, 2)));
        local.server.enqueue(new MockResponse().setBody(moments(2, 3)));
        DynamicBasePresenter presenter = new DynamicBasePresenter(view);

        presenter.loadList(1, 0);
        // Index 2 of onListLoaded's arguments is the list of moments.
        assertEquals(2, ((List<?>) lastCall("onListLoaded")[2]).size());
        // Page 2 is asked for with lastId 2, the last id already shown.
        presenter.loadList(2, 2);

        Object[] second = lastCall("onListLoaded");
        // The second argument has to be true on the second load.
        assertEquals(true, second[1]);
        List<?> list = (List<?>) second[2];
        // Moment 2 was already shown, so of 2 and 3 only 3 is left.
        assertEquals(1, list.size());
        assertEquals(3, ((DynamicBean) list.get(0)).getId());
        // Requests come out in arrival order, with page and lastId in the query.
        assertTrue(local.server.takeRequest().getPath().startsWith("/mf/moment/list?page=1&lastId=0"));
        assertTrue(local.server.takeRequest().getPath().startsWith("/mf/moment/list?page=2&lastId=2"));
    }

    @Test
    public void likingSendsTypeTwoAndShowsTheNewState() throws Exception {
        local.server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"\",\"data\":{\"id\":5,\"status\":1}}"));

        new DynamicBasePresenter(view).setLiked(5, true);

        // Liking sends the moment id with type=2.
        assertTrue(local.server.takeRequest().getPath().startsWith("/mf/moment/like?id=5&type=2"));
        // The view gets the result's id and status as parsed from the answer.
        LikeResult result = (LikeResult) lastCall("onLikeResult")[0];
        assertEquals(5, result.id);
        assertEquals(1, result.status);
    }

    @Test
    public void commentIsPostedAndAddedToTheList() throws Exception {
        local.server.enqueue(new MockResponse().setBody(
                "{\"code\":0,\"msg\":\"\",\"data\":{\"commentId\":9,\"content\":\"nice\"}}"));

        new DynamicDetailPresenter(view).replyComment(5, 0, "nice");

        RecordedRequest request = local.server.takeRequest();
        // The comment goes as a form body to /mf/moment/comment, with the moment id and text as
        // fields.
        assertEquals("/mf/moment/comment", request.getRequestUrl().encodedPath());
        String body = request.getBody().readUtf8();
        assertTrue(body, body.contains("id=5") && body.contains("content=nice"));
        DynamicCommentBean added = (DynamicCommentBean) lastCall("onCommentAdded")[0];
        // The view is handed the parsed comment, whose id comes from commentId.
        assertEquals(9, added.getCommentId());
    }
}
