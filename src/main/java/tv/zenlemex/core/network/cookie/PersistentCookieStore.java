/*
 * Adapts the persistentcookiejar library to both OkHttp's cookie-jar contract and CookieStorage.
 * Session handling is delegated to a PersistentCookieJar built over an in-memory SetCookieCache
 * and a SharedPreferences-backed persistor. The same persistor is also kept separately, so loadAll
 * can read every stored cookie regardless of URL. Per-URL lookups instead go through the jar's
 * loadForRequest matching. refreshCookies rebuilds the cookies that match a URL with an unbounded
 * expiry and saves them back through the jar.
 */
package tv.zenlemex.core.network.cookie;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.franmontiel.persistentcookiejar.ClearableCookieJar;
import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.CookieCache;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.CookiePersistor;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class PersistentCookieStore implements ClearableCookieJar, CookieStorage {

    /**
     * This is the same persistor the jar writes to; only loadAll reads it directly.
     */
    private CookiePersistor persistor;
    private PersistentCookieJar cookieJar;

    public PersistentCookieStore(Context context) {
        this(new SetCookieCache(), new SharedPrefsCookiePersistor(context));
    }

    public PersistentCookieStore(SharedPreferences preferences) {
        this(new SetCookieCache(), new SharedPrefsCookiePersistor(preferences));
    }

    private PersistentCookieStore(CookieCache cache, CookiePersistor persistor) {
        this.persistor = persistor;
        cookieJar = new PersistentCookieJar(cache, persistor);
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        cookieJar.saveFromResponse(url, cookies);
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        return cookieJar.loadForRequest(url);
    }

    @Override
    public void clearSession() {
        cookieJar.clearSession();
    }

    @Override
    public void clear() {
        cookieJar.clear();
    }

    @Override
    public Cookie getCookie(HttpUrl url, String cookieKey) {
        // Only cookies the jar would send to this URL are searched. The first one with an equal
        // name is returned, and a null or empty key returns null.
        List<Cookie> cookies = cookieJar.loadForRequest(url);
        if (cookies == null || cookies.size() == 0 || TextUtils.isEmpty(cookieKey))
            return null;
        for (Cookie cookie : cookies) {
            if (cookieKey.equals(cookie.name())) {
                return cookie;
            }
        }
        return null;
    }

    @Override
    public List<Cookie> loadAll() {
        return persistor.loadAll();
    }

    @Override
    public List<Cookie> getCookies(HttpUrl url) {
        return this.cookieJar.loadForRequest(url);
    }

    @Override
    public void refreshCookies(HttpUrl url) {
        List<Cookie> oldCookies = this.getCookies(url);
        if (oldCookies == null || oldCookies.size() == 0)
            return;
        List<Cookie> newCookies = new ArrayList<>();
        for (Cookie oldCookie : oldCookies) {
            Cookie.Builder builder = new Cookie.Builder();
            // The rebuilt cookie takes only its domain, name, value and path from the old one,
            // plus expiresAt Long.MAX_VALUE, which makes it persistent.
            Cookie newCookie = builder.domain(oldCookie.domain())
                    .expiresAt(Long.MAX_VALUE)
                    .name(oldCookie.name())
                    .value(oldCookie.value())
                    .path(oldCookie.path())
                    .build();
            newCookies.add(newCookie);
        }
        // The rebuilt cookies are stored as if they came from a response to this URL, so they
        // follow the same storage path as server cookies.
        this.cookieJar.saveFromResponse(url, newCookies);
    }
}
