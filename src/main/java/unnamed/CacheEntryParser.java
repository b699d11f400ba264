/*
 * Contract for building a CacheEntry from parser input and a JSONObject.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public interface CacheEntryParser {

    CacheEntry parse(ParserInput in, JSONObject json) throws JSONException;

}
