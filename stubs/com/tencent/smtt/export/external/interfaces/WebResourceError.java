// Stand-in for Tencent X5 WebView (com.tencent.smtt), an outside browser engine no registry here serves: why a request failed.
package com.tencent.smtt.export.external.interfaces;

public abstract class WebResourceError {
    public abstract int getErrorCode();

    public abstract CharSequence getDescription();
}
