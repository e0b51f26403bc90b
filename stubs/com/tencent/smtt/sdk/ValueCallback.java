// Stand-in for Tencent X5 WebView (com.tencent.smtt), an outside browser engine no registry here serves: a value handed back later; the same as android.webkit's.
package com.tencent.smtt.sdk;

public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {
}
