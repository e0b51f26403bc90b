/*
 * Key-value string store whose get takes the caller's maximum age in seconds.
 */
package tv.zenlemex.core.network.cache;

/**
 * description: 缓存imp
 */
public interface CacheStore {

    void put(String key, String value);

    String get(String key, long maxAgeInSeconds);
}
