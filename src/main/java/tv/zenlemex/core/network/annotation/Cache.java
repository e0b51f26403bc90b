/*
 * Marks a request class, read at runtime by CacheManager.getCacheAnnotation; getCachedSource
 * converts maxAge to seconds using timeUnit before asking the store.
 */
package tv.zenlemex.core.network.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.concurrent.TimeUnit;

import tv.zenlemex.core.network.cache.CacheState;

/**
 * description: 做请求缓存
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Cache {

    CacheState state();

    /**
     * 缓存过期时间
     */
    long maxAge() default Long.MAX_VALUE;

    /**
     * {@link this#maxAge()}的时间单位，默认是秒
     */
    TimeUnit timeUnit() default TimeUnit.SECONDS;
}
