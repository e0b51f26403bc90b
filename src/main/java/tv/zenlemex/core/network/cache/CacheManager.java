/*
 * Builds cache keys from a request URL plus either its parameter map or its body, and reads or
 * writes cached response strings through a CacheStore, which is a DiskCache in both constructors.
 * Reads are wrapped in a lazy Observable that emits the cached string at most once and then
 * completes, so an empty stream means a miss or an expired entry. A lookup only finds a saved
 * response when it uses the same url and the same params or body, because the getCachedBy and
 * saveBy methods share the same key builders.
 */
package tv.zenlemex.core.network.cache;

import android.content.Context;
import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import tv.zenlemex.core.network.annotation.Cache;
import tv.zenlemex.core.network.entity.RequestEntity;
import tv.zenlemex.core.util.GsonHelper;

/**
 * description: 缓存管理
 */
public class CacheManager {

    public static final String TAG = "Cache";

    private CacheStore store;

    public CacheManager(Context context) {
        store = new DiskCache(context);
    }

    public CacheManager(Context context, File cacheDir, int maxSize) {
        store = new DiskCache(context, cacheDir, maxSize);
    }

    /**
     * The key is the URL followed by the map's toString. For example, "/list" with {page=1} gives
     * "/list{page=1}", so key equality also depends on the map's iteration order.
     */
    private static String buildKeyWithParams(String url, Map<String, String> params) {
        return url + params.toString();
    }

    private static String buildKey(String url, String body) {
        return url + body;
    }

    public static Cache getCacheAnnotation(Object object) {
        return object.getClass().getAnnotation(Cache.class);
    }

    public Observable<String> getCachedByParams(String url, Map<String, String> params, Cache cache) {
        return getCachedSource(buildKeyWithParams(url, params), cache);
    }

    public Observable<String> getCachedByBody(String url, RequestEntity body, Cache cache) {
        if (body.body instanceof String) {
            return getCachedSource(buildKey(url, (String) body.body), cache);
        } else {
            return getCachedSource(buildKey(url, GsonHelper.getInstance().toJson(body.body)), cache);
        }
    }

    public Observable<String> getCachedSource(final String key, final Cache cacheConfig) {
        return Observable.create(new ObservableOnSubscribe<String>() {

            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {

                long maxAge = cacheConfig.maxAge();
                TimeUnit timeUnit = cacheConfig.timeUnit();
                // TimeUnit.toSeconds saturates at Long.MAX_VALUE on overflow, so the default
                // maxAge stays effectively unbounded for any unit.
                long maxAgeInSeconds = timeUnit.toSeconds(maxAge);
                String content = store.get(key, maxAgeInSeconds);
                if (content != null) {
                    Log.i(TAG, "get data from cache : " + key);
                    emitter.onNext(content);
                }
                emitter.onComplete();
            }
        });
    }

    public void saveByBody(String url, RequestEntity body, String response) {
        if (body.body instanceof String) {
            saveToCache(buildKey(url, (String) body.body), response);
        } else {
            saveToCache(buildKey(url, GsonHelper.getInstance().toJson(body.body)), response);
        }
    }

    public void saveByParams(String url, Map<String, String> params, String response) {
        saveToCache(buildKeyWithParams(url, params), response);
    }

    public void saveToCache(String key, String content) {
        store.put(key, content);
        Log.i(TAG, "store cache : " + key);
    }

}
