/*
 * Immutable settings read by HttpClient.init and its interceptor. They are assembled through
 * Builder, which carries defaults of 30 s connect, 30 s read and 60 s write timeouts with retry on
 * connection failure enabled. HttpClient reads the package-private fields directly, so each one is
 * used only from the time init runs.
 */
package tv.zenlemex.core.network;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.CookieJar;
import okhttp3.Interceptor;

/**
 * {@link HttpClient} 的配置：服务器地址、公共参数、公共 Header、Cookie、超时
 */
public class NetworkConfig {

    final Context context;
    final String baseUrl;
    final CookieJar cookieJar;
    final boolean persistCookies;
    /**
     * Common headers. A request's own header of the same name wins, and null values are never
     * sent.
     */
    final Map<String, String> headers;
    /**
     * Common query params, added by HttpClient unless a request opts out with
     * ignoreCommonParams=true.
     */
    final Map<String, String> commonParams;
    /**
     * Added after HttpClient's own common-params interceptor, in the order they were registered.
     */
    final List<Interceptor> interceptors;
    final boolean retryOnConnectionFailure;
    final long connectTimeout;
    final long readTimeout;
    final long writeTimeout;
    /**
     * Unit applied to all three timeouts, so changing it rescales every timeout together; for
     * example, connectTimeout 30 with MILLISECONDS means 30 ms.
     */
    final TimeUnit timeUnit;

    /**
     * The maps and list are taken from the builder without copying, so adding to the builder after
     * build() also changes this config.
     */
    private NetworkConfig(Builder builder) {
        context = builder.context;
        baseUrl = builder.baseUrl;
        cookieJar = builder.cookieJar;
        persistCookies = builder.persistCookies;
        headers = builder.headers;
        commonParams = builder.commonParams;
        interceptors = builder.interceptors;
        retryOnConnectionFailure = builder.retryOnConnectionFailure;
        connectTimeout = builder.connectTimeout;
        readTimeout = builder.readTimeout;
        writeTimeout = builder.writeTimeout;
        timeUnit = builder.timeUnit;
    }

    public static class Builder {
        private final Context context;
        private String baseUrl;
        private CookieJar cookieJar;
        private boolean persistCookies;
        private final Map<String, String> headers = new HashMap<>();
        private final Map<String, String> commonParams = new HashMap<>();
        private final List<Interceptor> interceptors = new ArrayList<>();
        private boolean retryOnConnectionFailure = true;
        private long connectTimeout = 30;
        private long readTimeout = 30;
        private long writeTimeout = 60;
        private TimeUnit timeUnit = TimeUnit.SECONDS;

        /**
         * Keeps the application context when one exists, so a passed Activity is not held. context
         * must be non-null.
         */
        public Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder cookieJar(CookieJar cookieJar) {
            this.cookieJar = cookieJar;
            return this;
        }

        public Builder persistCookies(boolean persistCookies) {
            this.persistCookies = persistCookies;
            return this;
        }

        /**
         * A later call with the same name replaces the earlier value.
         */
        public Builder addHeader(String name, String value) {
            headers.put(name, value);
            return this;
        }

        /**
         * Merges into any params already added, with later values winning for duplicate keys. A
         * null map throws.
         */
        public Builder commonParams(Map<String, String> params) {
            commonParams.putAll(params);
            return this;
        }

        public Builder addInterceptor(Interceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        public Builder retryOnConnectionFailure(boolean retry) {
            this.retryOnConnectionFailure = retry;
            return this;
        }

        public Builder connectTimeout(long timeout) {
            this.connectTimeout = timeout;
            return this;
        }

        public Builder readTimeout(long timeout) {
            this.readTimeout = timeout;
            return this;
        }

        public Builder writeTimeout(long timeout) {
            this.writeTimeout = timeout;
            return this;
        }

        public Builder timeUnit(TimeUnit timeUnit) {
            this.timeUnit = timeUnit;
            return this;
        }

        /**
         * No validation happens here; a missing baseUrl only fails later, in HttpClient.init.
         */
        public NetworkConfig build() {
            return new NetworkConfig(this);
        }
    }
}
