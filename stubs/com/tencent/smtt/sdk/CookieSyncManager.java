// Stand-in for Tencent X5 WebView (com.tencent.smtt), an outside browser engine no registry here serves: hands on to android.webkit.CookieSyncManager.
package com.tencent.smtt.sdk;

import android.content.Context;

@SuppressWarnings("deprecation")
public class CookieSyncManager {
    private static CookieSyncManager instance;
    private final android.webkit.CookieSyncManager system;

    private CookieSyncManager(android.webkit.CookieSyncManager system) {
        this.system = system;
    }

    public static synchronized CookieSyncManager createInstance(Context context) {
        if (instance == null) {
            instance = new CookieSyncManager(android.webkit.CookieSyncManager.createInstance(context));
        }
        return instance;
    }

    public void startSync() {
        system.startSync();
    }

    public void stopSync() {
        system.stopSync();
    }

    public void sync() {
        system.sync();
    }
}
