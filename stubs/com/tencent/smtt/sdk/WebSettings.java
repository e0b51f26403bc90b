// Stand-in for Tencent X5 WebView (com.tencent.smtt), an outside browser engine no registry here serves: the page settings, handed on to the
// system WebView's android.webkit.WebSettings. Settings the system WebView no longer has are accepted and dropped.
package com.tencent.smtt.sdk;

public class WebSettings {
    public static final int LOAD_DEFAULT = android.webkit.WebSettings.LOAD_DEFAULT;

    public enum RenderPriority {
        NORMAL, HIGH, LOW
    }

    private final android.webkit.WebSettings system;

    WebSettings(android.webkit.WebSettings system) {
        this.system = system;
    }

    public String getUserAgentString() {
        return system.getUserAgentString();
    }

    public void setUserAgentString(String ua) {
        system.setUserAgentString(ua);
    }

    public void setUseWideViewPort(boolean use) {
        system.setUseWideViewPort(use);
    }

    public void setSupportZoom(boolean support) {
        system.setSupportZoom(support);
    }

    public void setJavaScriptEnabled(boolean enabled) {
        system.setJavaScriptEnabled(enabled);
    }

    public void setSavePassword(boolean save) {
    }

    public void setCacheMode(int mode) {
        system.setCacheMode(mode);
    }

    public void setRenderPriority(RenderPriority priority) {
    }

    public void setDatabaseEnabled(boolean enabled) {
        system.setDatabaseEnabled(enabled);
    }

    public void setDatabasePath(String path) {
    }

    public void setDomStorageEnabled(boolean enabled) {
        system.setDomStorageEnabled(enabled);
    }
}
