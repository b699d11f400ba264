/*
 * Fetches a CacheEntry, either by default or under a given CachePolicy.
 */
package unnamed;

public interface CacheStore {

    CacheEntry getEntry();

    CacheEntry getEntryWithPolicy(CachePolicy policy);

}
