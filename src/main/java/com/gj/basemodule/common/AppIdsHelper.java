/*
 * Hands the advertising ids to a listener. getDeviceIds ignores the context and calls the listener
 * at once, on the calling thread, with all three ids null.
 */
package com.gj.basemodule.common;

import android.content.Context;

/**
 * Reads the advertising ids (OAID, VAID, AAID) of the device's id service. The vendor SDK that
 * serves them is not part of this build, so no id is known and the listener gets nulls at once.
 */
public class AppIdsHelper {

    public interface AppIdsUpdater {
        void onIdsValid(String oaid, String vaid, String aaid);
    }

    private final AppIdsUpdater listener;

    public AppIdsHelper(AppIdsUpdater listener) {
        this.listener = listener;
    }

    public void getDeviceIds(Context context) {
        listener.onIdsValid(null, null, null);
    }
}
