package com.lormedex.calridex;

import android.app.Application;

import com.gj.basemodule.common.Consts;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import okhttp3.mockwebserver.MockWebServer;
import tv.zenlemex.core.network.HttpClient;
import tv.zenlemex.core.network.NetworkConfig;
import tv.zenlemex.core.util.ToastUtils;

/** The server on 127.0.0.1 that the server setting points at, with io and main work run in place. */
public class LocalServerRule extends ExternalResource {
    public final MockWebServer server = new MockWebServer();
    private final boolean inPlace;

    public LocalServerRule() {
        this(true);
    }

    /** With inPlace false the schedulers stay as they are: io work runs on its threads, main work on the main looper. */
    public LocalServerRule(boolean inPlace) {
        this.inPlace = inPlace;
    }

    @Override
    protected void before() throws Throwable {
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
    }
}
