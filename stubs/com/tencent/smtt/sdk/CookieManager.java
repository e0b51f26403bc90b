// Stand-in for Tencent X5 WebView (com.tencent.smtt), an outside browser engine no registry here serves: hands on to android.webkit.CookieManager.
package com.tencent.smtt.sdk;

/**
 * Each call goes to the system android.webkit.CookieManager, so cookies sit in the system
 * WebView's store, unlike X5, whose own loaded core keeps its cookies.
 */
public class CookieManager {
    private static final CookieManager INSTANCE = new CookieManager();

    public static CookieManager getInstance() {
        return INSTANCE;
    }

    private static android.webkit.CookieManager system() {
        return android.webkit.CookieManager.getInstance();
    }

    public void setCookie(String url, String value) {
        system().setCookie(url, value);
    }

    public String getCookie(String url) {
        return system().getCookie(url);
    }

    public void removeAllCookies(ValueCallback<Boolean> callback) {
        system().removeAllCookies(callback);
    }

    @SuppressWarnings("deprecation")
    public void removeAllCookie() {
        system().removeAllCookie();
    }

    @SuppressWarnings("deprecation")
    public void removeSessionCookie() {
        system().removeSessionCookie();
    }

    public void flush() {
        system().flush();
    }
}
