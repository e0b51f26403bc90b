/*
 * Robolectric terminates the Application after every test. These are ChatApp's terminate steps
 * without ending the process: this instance leaves the default EventBus only if it is registered,
 * and AppPrefs is marked terminated.
 */
package com.zenlemex.chatapp;

import com.gj.basemodule.config.AppPrefs;

import org.greenrobot.eventbus.EventBus;

/**
 * The Application that Robolectric creates in place of {@link ChatApp} (it looks for "Test" + the
 * manifest's name): ChatApp whole, except at the end. Robolectric calls onTerminate after every
 * test, which a device never does; ChatApp's ends the process with System.exit, which would end
 * the test run, so here its other terminate steps run and the process stays.
 */
public class TestChatApp extends ChatApp {

    @Override
    public void onTerminate() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        AppPrefs.getInstance().terminated = true;
    }
}
