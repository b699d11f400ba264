/*
 * Turns a JsonSource into an org.json JSONObject.
 */
package unnamed;

import org.json.JSONObject;

public interface JsonSerializer {

    JSONObject toJson(JsonSource source);

}
