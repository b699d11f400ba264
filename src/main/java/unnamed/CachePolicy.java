/*
 * Three policies passed to CacheStore.getEntryWithPolicy to steer a lookup.
 */
package unnamed;

public enum CachePolicy {

    USE_CACHE, SKIP_CACHE_LOOKUP, IGNORE_CACHE_EXPIRATION

}
