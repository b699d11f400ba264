/*
 * Holds a title and a list of string values, both readable and writable, plus attribute and value
 * ids that can be set but not read back through this class.
 */
package ralvabex.shopping.tulna.comparison.model;

import java.util.ArrayList;

public class Model {

    String title;
    ArrayList<String> values;
    /**
     * Private, unlike title and values.
     */
    private String attributeId,attributeValueId;

    public ArrayList<String> getValues() {
        return values;
    }

    public void setAttributeId(String attributeId) {
        this.attributeId = attributeId;
    }


    public void setValues(ArrayList<String> values) {
        this.values = values;
    }

    public String getTitle() {
        return title;
    }

    public void setAttributeValueId(String attributeValueId) {
        this.attributeValueId = attributeValueId;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
