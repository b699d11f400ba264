/*
 * Holds a call's factory, URL, reason, listener and HttpMethod. All fields are public, final and
 * set once by the constructor, which checks none of them for null.
 */
package unnamed;

/**
 * A REST call: where it goes, why, who hears of it and with which HTTP method.
 */
public class ApiCall {

    public final ApiFactory factory;
    public final String url;
    public final String reason;
    public final RestListener restListener;
    public final HttpMethod method;

    public ApiCall(ApiFactory factory, String url, String reason, RestListener restListener, HttpMethod method) {
        this.factory = factory;
        this.url = url;
        this.reason = reason;
        this.restListener = restListener;
        this.method = method;
    }
}
