package tv.zenlemex.core.network.cookie;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public interface CookieStorage {

    /**
     * 读取query对应的cookie
     * @param query 请求地址
     * @return 命中请求的cookie
     */
    List<Cookie> getCookies(HttpUrl query);

    /**
     * 读取query对应的、指定key的cookie
     * @param query 请求地址
     * @param key cookie的key
     * @return 对应的cookie
     */
    Cookie getCookie(HttpUrl query, String key);

    /**
     * 强制刷新Cookie的过期时间
     * @param query 请求地址
     */
    void refreshCookies(HttpUrl query);

    /**
     * 读取所有cookie，通过persistor读取
     */
    List<Cookie> loadAll();

}
