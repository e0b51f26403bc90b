/*
 * Copies the HTTP client's cookies for the cookie domain into the smtt SDK's web cookie store, and
 * wipes that store. syncCookies writes each cookie as a bare name=value pair to two hosts, so
 * attributes such as expiry, path or secure flags are not carried over. clearCookies uses
 * removeAllCookies plus flush on API 22 and newer, and a start/remove/stop/sync sequence through
 * CookieSyncManager on older releases.
 */
package com.lormedex.calridex.common.observer;

import android.content.Context;

import com.gj.basemodule.api.HttpManager;
import com.gj.basemodule.common.Consts;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;

import java.util.List;

import okhttp3.Cookie;
import tv.zenlemex.core.util.ToastUtils;

/**
 * 功能描述：
 * 同步Cookies所需的类，namespace为com.tencent
 */

public class CookieUtil {
    private static final String mobileHost = "https://m.app.example";

    public static void syncCookies() {
        List<Cookie> cookies = HttpManager.getInstance().getCookiesByDomain(Consts.getCookieDomain());

        // With nothing to copy, it returns before creating the sync manager or touching the web
        // cookie store.
        if (cookies == null || cookies.size() == 0) {
            return;
        }

        // Below API 21 the sync manager is created with the app context before
        // CookieManager.getInstance is called.
        if (android.os.Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.createInstance(ToastUtils.getContext());
        }

        CookieManager cookieManager = CookieManager.getInstance();
        for (Cookie cookie : cookies) {
            // Each cookie is set on both the base mobile server URL and mobileHost, so web pages
            // on either host see the same session.
            cookieManager.setCookie(Consts.BASE_M_URL_SERVER, cookie.name() + "=" + cookie.value());
            cookieManager.setCookie(mobileHost, cookie.name() + "=" + cookie.value());
        }

    }

    /**
     * 清除所有Cookies
     */
    public static void clearCookies(Context context) {
        // API 22 and newer clears without a sync manager; passing null means no callback reports
        // when the removal finishes.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager cookieSyncMngr =
                    CookieSyncManager.createInstance(context);
            cookieSyncMngr.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }

    }
}
