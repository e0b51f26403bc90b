// Stand-in for Tencent X5 WebView (com.tencent.smtt), an outside browser engine no registry here serves: browser UI events.
package com.tencent.smtt.sdk;

public class WebChromeClient {
}
