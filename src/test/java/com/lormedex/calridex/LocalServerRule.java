package com.lormedex.calridex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.fourwy.mlynf.R;
import com.gj.basemodule.BaseApp;
import com.gj.basemodule.api.HttpManager;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.Consts;
import com.gj.basemodule.config.AppPrefs;
import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.image.impl.ImageLoaderImpl;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.websocket.service.GPushService;
import com.google.gson.Gson;
import com.zenlemex.chatapp.activity.ChatMainActivity;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import tv.zenlemex.core.CoreConfig;
import tv.zenlemex.core.CoreSdk;
import tv.zenlemex.core.image.glide.GlideImageLoader;
import tv.zenlemex.core.network.HttpClient;
import tv.zenlemex.core.network.NetworkConfig;
import tv.zenlemex.core.util.ToastUtils;

/** The server on 127.0.0.1 that the server setting points at, with io and main work run in place. */
public class LocalServerRule extends ExternalResource {
    public final MockWebServer server = new MockWebServer();
    private final boolean inPlace;
    /** The bodies answered per path (the query aside) once {@link #answer} or {@link #refuse} is called. */
    private final Map<String, String> bodies = new ConcurrentHashMap<>();

    public LocalServerRule() {
        this(true);
    }

    /** With inPlace false the schedulers stay as they are: io work runs on its threads, main work on the main looper. */
    public LocalServerRule(boolean inPlace) {
        this.inPlace = inPlace;
    }

    /** The server's success with the data (JSON). */
    public static MockResponse ok(String data) {
        return new MockResponse().setBody(okBody(data));
    }

    private static String okBody(String data) {
        return "{\"code\":0,\"msg\":\"ok\",\"data\":" + data + "}";
    }

    /** From now on calls to path get the data; calls to paths with no answer get an empty object. */
    public void answer(String path, String data) {
        byPath().put(path, okBody(data));
    }

    /** From now on calls to path are refused with the code and message. */
    public void refuse(String path, int code, String message) {
        byPath().put(path, "{\"code\":" + code + ",\"msg\":\"" + message + "\"}");
    }

    /** From now on calls to path are refused with the code, message and data (JSON). */
    public void refuse(String path, int code, String message, String data) {
        byPath().put(path, "{\"code\":" + code + ",\"msg\":\"" + message + "\",\"data\":" + data + "}");
    }

    private Map<String, String> byPath() {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String body = bodies.get(request.getPath().split("\\?")[0]);
                return new MockResponse().setBody(body != null ? body : okBody("{}"));
            }
        });
        return bodies;
    }

    /** The next request whose path starts with path, the others before it skipped; null if none comes within a second. */
    public RecordedRequest takeRequestTo(String path) throws InterruptedException {
        for (RecordedRequest r; (r = server.takeRequest(1, TimeUnit.SECONDS)) != null; ) {
            if (r.getPath().startsWith(path)) {
                return r;
            }
        }
        return null;
    }

    /** The image loading the app sets up as it starts: Glide behind the core SDK and the base module's loader. */
    public static void initImageLoader() {
        BaseApp.appContext = RuntimeEnvironment.getApplication();
        CoreSdk.init(new CoreConfig().setImageLoader(new GlideImageLoader()));
        ImageLoader.init(new ImageLoaderImpl(R.drawable.icon_loading_mini_chat));
    }

    /** The push service the main screen binds, run in this process. */
    public static void bindPushService() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GPushService.class),
                Robolectric.buildService(GPushService.class).create().get().onBind(new Intent()));
    }

    /** Logs uid in and opens the main screen as ChatMainActivity.start does, its push service in this process. */
    public static ActivityController<ChatMainActivity> openMainScreen(String uid) {
        AppPrefs.getInstance().loggedIn = true;
        UserInfoConfig.getInstance().id = uid;
        bindPushService();
        Application app = RuntimeEnvironment.getApplication();
        ChatMainActivity.start(app);
        return Robolectric.buildActivity(ChatMainActivity.class, shadowOf(app).getNextStartedActivity()).setup();
    }

    /** Points the push socket at the server (HttpManager set up, the ws list at its port) and binds the push service. */
    public static void pushTo(MockWebServer server) {
        HttpManager.getInstance().init(RuntimeEnvironment.getApplication(), Consts.BASE_URL_SERVER, false);
        AppConfig.getInstance().updateInfo(new Gson().fromJson(
                "{\"ws\":[\"127.0.0.1:" + server.getPort() + "\"]}", AppConfig.class));
        bindPushService();
    }

    /**
     * Clears the app's tap guards (Utils' and the chat rows' ClickThrottle, on Robolectric's clock, which starts again
     * each test; ToastUtils', on the wall clock): each keeps its last tap in a static field that would refuse another
     * test's tap.
     */
    public static void forgetTaps() {
        try {
            for (java.lang.reflect.Field lastTap : new java.lang.reflect.Field[]{
                    com.lormedex.calridex.common.Utils.class.getDeclaredField("lastClickTime"),
                    com.gj.rong.utils.ClickThrottle.class.getDeclaredField("lastClickTime"),
                    ToastUtils.class.getDeclaredField("sLastClickTime"),
                    ToastUtils.class.getDeclaredField("sLastDoubleClickTime")}) {
                lastTap.setAccessible(true);
                lastTap.setLong(null, 0);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected void before() throws Throwable {
        forgetTaps();
        if (inPlace) {
            RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
            RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        }
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        ToastUtils.init(app);
        System.setProperty(Consts.SERVER_SETTING, server.url("").toString());
        Consts.resetDomain();
        HttpClient.getInstance().init(new NetworkConfig.Builder(app).baseUrl(Consts.BASE_URL_SERVER).build());
    }

    @Override
    protected void after() {
        try {
            server.shutdown();
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
        forgetTaps();
    }
}
