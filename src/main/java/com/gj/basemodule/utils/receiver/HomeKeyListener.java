/*
 * Callbacks that HomeKeyWatcher makes for the home key and the recent-apps key.
 */
package com.gj.basemodule.utils.receiver;

public interface HomeKeyListener {
    void onHomeKey();

    void onRecentAppsKey();
}
