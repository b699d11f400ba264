/*
 * ApiCall fixed to HTTP PUT; every other argument goes straight to the superclass.
 */
package unnamed;

public class CachePutRequest extends ApiCall {

    public CachePutRequest(ApiFactory factory, String url, String reason,
                           RestListener restListener) {
        super(factory, url, reason, restListener, HttpMethod.PUT);
    }

}
