/*
 * The two ways a request may use its cache.
 */
package tv.zenlemex.core.network.cache;

/**
 * 请求缓存的使用方式
 */
public enum CacheState {
    NETWORK_ONLY,
    CACHE_FIRST
}
