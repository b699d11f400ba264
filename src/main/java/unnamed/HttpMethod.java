/*
 * Has only PUT, so PUT is the one method an ApiCall can carry.
 */
package unnamed;

/**
 * HTTP methods of an ApiCall.
 */
public enum HttpMethod {
    PUT
}
