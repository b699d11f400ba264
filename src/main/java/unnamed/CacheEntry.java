/*
 * Value object for one cached item: expiry time, source, payload, metadata, status, headers,
 * options, version and priority. All are final fields set once in the constructor. Its only
 * behaviour is the expiry check against a caller-supplied time.
 */
package unnamed;

public class CacheEntry {

    public final long expiresAt;

    public final CacheSource source;

    public final CachePayload payload;

    public final CacheMetadata metadata;

    public final CacheStatus status;

    public final int version;

    public final int priority;

    public final CacheHeaders headers;

    public final CacheOptions options;

    public CacheEntry(long expiresAt, CacheSource source, CachePayload payload,
                      CacheMetadata metadata, CacheStatus status, CacheHeaders headers, CacheOptions options, int version,
                      int priority) {
        super();
        this.expiresAt = expiresAt;
        this.source = source;
        this.payload = payload;
        this.metadata = metadata;
        this.status = status;
        this.version = version;
        this.priority = priority;
        this.headers = headers;
        this.options = options;
    }

    /**
     * Strictly-later check: expiresAt 100 gives false at t 100 and true at t 101.
     */
    public boolean isExpiredAt(long t) {
        return expiresAt < t;
    }


}
