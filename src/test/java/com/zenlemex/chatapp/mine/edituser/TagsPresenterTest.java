package com.zenlemex.chatapp.mine.edituser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.gj.basemodule.common.Consts;
import com.gj.basemodule.model.Tag;
import com.zenlemex.chatapp.mine.edituser.contract.TagEditContract;
import com.zenlemex.chatapp.mine.edituser.presenter.TagsPresenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import tv.zenlemex.core.network.HttpClient;
import tv.zenlemex.core.network.NetworkConfig;
import tv.zenlemex.core.util.ToastUtils;

/** F6 editing my tags: saving the chosen ones, and clearing them all when none is left. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TagsPresenterTest {

    private final MockWebServer server = new MockWebServer();
    private final List<Object[]> saved = new ArrayList<>();
    private TagsPresenter presenter;

    @Before
    public void setUp() throws Exception {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        ToastUtils.init(app);
        System.setProperty(Consts.SERVER_SETTING, server.url("").toString());
        Consts.resetDomain();
        HttpClient.getInstance().init(new NetworkConfig.Builder(app).baseUrl(Consts.BASE_URL_SERVER).build());
        LifecycleOwner owner = new LifecycleOwner() {
            private final LifecycleRegistry registry = new LifecycleRegistry(this);

            {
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
                    if (method.getName().equals("saveTagsWithName")) saved.add(args);
                    return method.getReturnType() == boolean.class ? false : null;
                });
        presenter = new TagsPresenter(view);
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"\",\"data\":{\"full\":\"80\"}}"));
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        System.clearProperty(Consts.SERVER_SETTING);
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    private static Tag tag(String id) {
        Tag tag = new Tag();
        tag.id = Integer.parseInt(id);
        return tag;
    }

    @Test
    public void chosenPersonalityTagsAreSavedAsTheirIds() throws Exception {
        presenter.showTags(false, Arrays.asList(tag("3"), tag("5")));

        RecordedRequest request = server.takeRequest();
        assertEquals("/social/edittag", request.getRequestUrl().encodedPath());
        String body = request.getBody().readUtf8();
        assertTrue(body, body.equals("character=3%2C5"));
        assertEquals("80", saved.get(0)[1]);
    }

    @Test
    public void noTagLeftClearsTheCategory() throws Exception {
        presenter.showTags(true, new ArrayList<>());

        assertEquals("/social/deleteFullTag", server.takeRequest().getRequestUrl().encodedPath());
        assertTrue(((List<?>) saved.get(0)[0]).isEmpty());
    }
}
