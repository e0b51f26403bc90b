/*
 * Reads and writes cookies in the one PersistentCookieStore passed to the constructor, the same
 * store HttpManager gives the network client as its cookie jar. Lookups turn a bare host into an
 * https HttpUrl and ask the store for its cookies. Saves rebuild each cookie under a given domain
 * before storing it. syncCookies runs only while an AppPrefs flag is unset, and copies one of two
 * hosts' cookie sets to two other registrable domains.
 */
package com.gj.basemodule.api;

import com.gj.basemodule.common.Consts;
import com.gj.basemodule.config.AppPrefs;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import tv.zenlemex.core.network.cookie.PersistentCookieStore;

/**
 * Cookie 的访问管理类
 */

class CookieManager2 {

    private PersistentCookieStore client;

    CookieManager2(PersistentCookieStore client) {
        this.client = client;
    }

    /**
     * Looks the name up under Consts.getCookieDomain() and returns its value. When the store has
     * no such cookie, it logs a warning and returns null.
     */
    public String getCookieValue(String name) {
        Cookie cookie = findCookie(Consts.getCookieDomain(), name);
        if (cookie == null) {
            Logger.w("\"alpha.example\" hasn't cookie : " + name);
            return null;
        }
        return cookie.value();
    }

    private Cookie findCookie(String domain, String name) {
        final HttpUrl host = buildUrl(domain);
        return client.getCookie(host, name);
    }

    public List<Cookie> getAllCookies() {
        return client.loadAll();
    }

    /**
     * The argument goes into HttpUrl.Builder.host, so it must be a bare host such as
     * "example.com"; a full URL with a scheme makes host() throw IllegalArgumentException.
     */
    public List<Cookie> getCookiesForUrl(String url) {
        final HttpUrl host = buildUrl(url);
        return client.getCookies(host);
    }

    private HttpUrl buildUrl(String domain) {
        return new HttpUrl.Builder()
                .host(domain)
                .scheme("https")
                .build();
    }

    /**
     * Reduces the host to its registrable domain first, so "a.b.example.com" is looked up as
     * "example.com". The domain may carry the port of the server setting ("127.0.0.1:8080"), and an
     * IP address, which has no registrable domain, is looked up as it is.
     */
    public List<Cookie> getCookiesForDomain(String domain) {
        HttpUrl url = HttpUrl.get("https://" + domain);
        String top = url.topPrivateDomain();
        return getCookiesForUrl(top != null ? top : url.host());
    }

    public void saveCookies(List<Cookie> cookies, String url) {
        this.saveCookiesAndSync(cookies, url, false);
    }

    /**
     * Only path, expiry, name and value are carried over, so the copies are neither secure nor
     * httpOnly. Cookie.Builder.domain makes each copy match the domain and its subdomains, and it
     * accepts only a bare host, not a URL. With cleanOld, the whole store is emptied for every
     * host just before saving, so only the new copies remain.
     */
    public void saveCookiesAndSync(List<Cookie> cookies, String url, boolean cleanOld) {
        if (cookies == null) {
            return;
        }
        List<Cookie> cookiesCopy = new ArrayList<>();
        for (final Cookie cookie : cookies) {
            final Cookie.Builder builder = new Cookie.Builder();
            final Cookie copy = builder
                    .domain(url)
                    .path(cookie.path())
                    .expiresAt(cookie.expiresAt())
                    .name(cookie.name())
                    .value(cookie.value())
                    .build();
            cookiesCopy.add(copy);
        }
        if (cleanOld) {
            client.clear();
        }
        client.saveFromResponse(null, cookiesCopy);
    }


    public void syncCookies() {
        final boolean synced = AppPrefs.getInstance().syncCookie;
        if (synced) {
            return;
        }
        // The flag is set before any work, so an early return or a later failure still leaves it
        // set and the copy is not tried again.
        AppPrefs.getInstance().setSyncCookie(true);

        Logger.i("准备去替换 Cookie");
        final String url0 = buildHostUrl("app.alpha.example");
        final List<Cookie> cookies0 = getCookiesForUrl(url0);
        final String url1 = buildHostUrl("app.beta.example");
        final List<Cookie> cookies1 = getCookiesForUrl(url1);
        // If only one list is null, the logic below chooses the other one; if both uid lookups
        // fail, cookies1 is used unless it is null.
        if (cookies0 == null && cookies1 == null) {
            return;
        }
        // prefer the cookie set whose uid cookie expires later
        final Cookie uid0 = findUidCookie(cookies0);
        final Cookie uid1 = findUidCookie(cookies1);
        final List<Cookie> backup;
        if (uid0 == null) {
            backup = cookies1 != null ? cookies1 : cookies0;
        } else if (uid1 == null) {
            backup = cookies0;
        } else {
            backup = uid0.expiresAt() < uid1.expiresAt() ? cookies1 : cookies0;
        }
        // backup cannot be null here. The early return rules out both lists being null, and a
        // non-null uid cookie implies its list is non-null. For example, uid0 expiring at 1000 and
        // uid1 at 2000 picks cookies1, while equal expiries pick cookies0.
        Logger.i("备份前的 Cookie:" + backup.size());

        final String a = buildHostUrl("apps.gamma.example");
        final String b = buildHostUrl("apps.delta.example");
        Logger.i("A -> " + a);
        Logger.i("B -> " + b);

        saveCookiesAndSync(backup, a, false);
        saveCookiesAndSync(backup, b, false);

        // The two lists are read back only to log their sizes.
        final List<Cookie> cookies2 = getCookiesForUrl(a);
        final List<Cookie> cookies3 = getCookiesForUrl(b);
        Logger.i("备份后的 Cookie1 : " + (cookies2 == null ? null : cookies2.size()));
        Logger.i("备份后的 Cookie2 : " + (cookies3 == null ? null : cookies3.size()));
    }

    /**
     * Returns the first cookie named HttpManager.CookieKeys.UID. Returns null for a null or empty
     * list, or when no cookie matches.
     */
    private Cookie findUidCookie(List<Cookie> cookies) {
        if (cookies == null || cookies.isEmpty()) {
            return null;
        }
        for (final Cookie cookie : cookies) {
            if (cookie.name().equals(HttpManager.CookieKeys.UID)) {
                return cookie;
            }
        }
        return null;
    }

    /**
     * Returns the registrable domain of the host, for example "example.com" for "app.example.com",
     * or null when the host has none.
     */
    private String buildHostUrl(String host) {
        return new HttpUrl.Builder()
                .scheme("https")
                .host(host)
                .build()
                .topPrivateDomain();
    }
}
