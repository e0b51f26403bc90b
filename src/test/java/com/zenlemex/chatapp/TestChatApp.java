package com.zenlemex.chatapp;

import com.gj.basemodule.config.AppPrefs;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;

import okhttp3.OkHttpClient;

/**
 * The Application that Robolectric creates in place of {@link ChatApp} (it looks for "Test" + the
 * manifest's name): ChatApp whole, except at the end. Robolectric calls onTerminate after every
 * test, which a device never does; ChatApp's ends the process with System.exit, which would end
 * the test run, so here its other terminate steps run and the process stays. The end of the process
 * would also end the server ping's retries (3 s apart); here they would run on into later tests and,
 * once the app moves to the then current domain, ping that test's server, so the ping's client takes
 * no more calls.
 */
public class TestChatApp extends ChatApp {

    @Override
    public void onTerminate() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        AppPrefs.getInstance().terminated = true;
        try {
            Field ping = ChatApp.class.getDeclaredField("okHttpClient");
            ping.setAccessible(true);
            OkHttpClient client = (OkHttpClient) ping.get(this);
            if (client != null) {
                client.dispatcher().executorService().shutdown();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
