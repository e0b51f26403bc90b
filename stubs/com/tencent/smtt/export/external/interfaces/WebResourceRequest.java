// Stand-in for Tencent X5 WebView (com.tencent.smtt), an outside browser engine no registry here serves: a request the page made.
package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;

public interface WebResourceRequest {
    Uri getUrl();

    boolean isForMainFrame();
}
