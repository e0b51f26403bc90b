/*
 * Process-wide singleton that builds the app's network stack in init. It adds a debug logger,
 * collects common request parameters, and creates one persistent cookie store shared by the HTTP
 * client's cookie jar and a CookieManager2. It then copies old cookies once, starts HttpClient and
 * sets Glide as the image loader. The cookie methods delegate to that CookieManager2, which is
 * null until init runs.
 */
package com.gj.basemodule.api;

import android.content.Context;

import com.gj.basemodule.common.Constants;
import com.gj.basemodule.utils.ActivityUtils;
import com.gj.basemodule.utils.ChannelUtils;
import com.gj.basemodule.utils.DeviceInfo;
import com.gj.basemodule.utils.ScreenUtils;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.LogcatLogStrategy;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;

import tv.zenlemex.core.image.ImageLoaderManager;
import tv.zenlemex.core.image.glide.GlideImageLoader;
import tv.zenlemex.core.network.HttpClient;
import tv.zenlemex.core.network.NetworkConfig;
import tv.zenlemex.core.network.cookie.PersistentCookieStore;

/**
 * Http 通信管理类
 */

public class HttpManager {

    public interface CookieKeys {
        String UID = "uid";
        String PHP_SESSION_ID = "PHPSESSID";
    }

    /**
     * Holder idiom: the JVM creates the instance once, when getInstance first touches this class,
     * without explicit locking.
     */
    private static class SingletonHolder {
        private static final HttpManager instance = new HttpManager();
    }

    private CookieManager2 cookieManager;

    private HttpManager() {
    }

    public static HttpManager getInstance() {
        return SingletonHolder.instance;
    }

    public void init(Context context, String baseUrl, boolean debug) {
        configureLogger(debug);

        final Map<String, String> extra = new HashMap<>();
        extra.put("version", ActivityUtils.getVersionName());
        extra.put("platform", "android");
        extra.put("packageId", Constants.PACKAGE_ID);
        extra.put("channel", ChannelUtils.getChannel(context));
        try {
            // URLEncoder turns spaces into "+", so "Pixel 7" is sent as "Pixel+7". UTF-8 is
            // required on every Java platform, so the catch, which would leave deviceName out, is
            // not expected to run.
            extra.put("deviceName", URLEncoder.encode(DeviceInfo.getDeviceName(), "UTF-8"));
        } catch (UnsupportedEncodingException ignored) {}
        extra.put("androidVersion", DeviceInfo.getAndroidVersion());

        // The application context keeps this long-lived store from holding on to an Activity.
        final PersistentCookieStore cookieStore = new PersistentCookieStore(context.getApplicationContext());

        final NetworkConfig clientConfig = new NetworkConfig.Builder(context)
                .baseUrl(baseUrl)
                .cookieJar(cookieStore)
                .persistCookies(true)
                .addHeader("User-Agent", ScreenUtils.getUserAgent())
                .commonParams(extra)
                .addInterceptor(new HttpTimeInterceptor())
                .retryOnConnectionFailure(true)
                .connectTimeout(30)
                .readTimeout(30)
                .writeTimeout(60)
                .timeUnit(TimeUnit.SECONDS)
                .build();

        this.cookieManager = new CookieManager2(cookieStore);
        // Runs before HttpClient is initialised, so the copied cookies are already in the store
        // when the client sends its first request.
        this.cookieManager.syncCookies();

        HttpClient.getInstance().init(clientConfig);
        ImageLoaderManager.getInstance().setFactory(new GlideImageLoader());
    }

    private void configureLogger(boolean debug) {
        if (debug) {
            PrettyFormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder()
                    .logStrategy(new LogcatLogStrategy())
                    .methodCount(1)
                    .showThreadInfo(true)
                    .tag("Seven")
                    .build();
            // Adapters accumulate in Logger, so each init call with debug true adds one more, and
            // every log line prints once per adapter.
            Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy));
        }
    }

    /**
     * Any exception, including the NullPointerException from calling this before init, yields
     * null.
     */
    public String getCookie(String name) {
        try {
            return cookieManager.getCookieValue(name);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reduces the host to its registrable domain first; getCookiesByDomain below uses the host as
     * given.
     */
    public List<Cookie> getCookies(String domain) {
        return this.cookieManager.getCookiesForDomain(domain);
    }

    public void saveCookies(List<Cookie> cookies, String domain) {
        this.cookieManager.saveCookies(cookies, domain);
    }

    public List<Cookie> getAllCookies() {
        return this.cookieManager.getAllCookies();
    }

    public List<Cookie> getCookiesByDomain(String domain) {
        return this.cookieManager.getCookiesForUrl(domain);
    }

}
