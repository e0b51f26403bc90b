// Stand-in for Tencent X5 WebView (com.tencent.smtt), an outside browser engine no registry here serves: browser UI events.
package com.tencent.smtt.sdk;

import android.net.Uri;

public class WebChromeClient {
    public void onReceivedTitle(WebView view, String title) {
    }

    /**
     * The page asks for files; returning true takes the request, which is then answered through
     * filePathCallback.
     */
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
        return false;
    }

    public static class FileChooserParams {
    }
}
