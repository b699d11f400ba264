/*
 * Holds one shared cache constant, the key prefix, set to null.
 */
package unnamed;

/**
 * Constants
 */
public class CacheConstants {

    public static final String keyPrefix = null;

}
