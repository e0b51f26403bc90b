// Stand-in for Tencent X5 WebView (com.tencent.smtt), an outside browser engine no registry here serves. No X5 core is ever loaded: the WebView
// stand-in hands on to the system android.webkit.WebView, which is what X5 falls back to without its core.
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {
    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    /**
     * Both callbacks run here before this returns, not later as in X5.
     */
    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }

    /** The X5 core version; 0 as none is installed. */
    public static int getTbsVersion(Context context) {
        return 0;
    }
}
