/*
 * Holds one response string, read through getResponse, null until set.
 */
package ralvabex.shopping.tulna.comparison.model;

public class ApiResponseModel {

    String response;

    /**
     * @return The response
     */
    public String getResponse() {
        return response;
    }

}
