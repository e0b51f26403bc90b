// Stand-in for PersistentCookieJar (com.franmontiel.persistentcookiejar), which no registry serves:
// only the members that tv.zenlemex.core.network.cookie.PersistentCookieStore calls.
package com.franmontiel.persistentcookiejar;

import okhttp3.CookieJar;

public interface ClearableCookieJar extends CookieJar {

    void clearSession();

    void clear();
}
